/*
 * Adds one checkbox per string of the optionsRes array to ll_options, with the layout from 撙. Save
 * collects the checked labels in array order, sends them to an IEditResult activity, and then
 * calls 宅.
 */
package com.duowan.makefriends.person.dialog

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import com.duowan.xunyou.R
import net.androidex.basedialogfragment.BaseDialogFragment
import net.androidex.basedialogfragment.DialogParam

/** Picks profile labels from a fixed list (one only when single); the choice goes to the opener under the dialog's tag. */
abstract class TagSelectDialog(private val optionsRes: Int, private val single: Boolean) : BaseDialogFragment<DialogParam>() {
    override fun 撙(): Int = R.layout.pf_dialog_tag_select

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val box = view.findViewById<LinearLayout>(R.id.ll_options)
        val boxes = resources.getStringArray(optionsRes).map { option ->
            CheckBox(view.context).apply { text = option }.also { box.addView(it) }
        }
        // Each click resets every box, so tapping an already checked box leaves it checked: with
        // A, B, C and B tapped, only B stays checked.
        if (single) boxes.forEach { b -> b.setOnClickListener { boxes.forEach { it.isChecked = it === b } } }
        view.findViewById<View>(R.id.btn_save).setOnClickListener {
            val picked = boxes.filter { it.isChecked }.map { it.text.toString() }
            // Nothing is sent when no box is checked, but 宅 still runs; without a tag, the class's
            // simple name, such as "HobbyEditDialog", is the type.
            if (picked.isNotEmpty()) (activity as? IEditResult)?.onSelectDone(tag ?: javaClass.simpleName, picked)
            宅()
        }
    }
}
