/*
 * A dialog whose layout comes from 撙. Its text field starts with the "default_name" argument, or
 * empty when there is none. Save hands the text and the sync checkbox to the hosting activity when
 * it implements IEditResult, then calls 宅.
 */
package com.duowan.makefriends.person.dialog

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.duowan.xunyou.R
import net.androidex.basedialogfragment.BaseDialogFragment
import net.androidex.basedialogfragment.DialogParam

/** Edits the profile's motto, starting from the "default_name" argument. */
class EditSignDialog : BaseDialogFragment<DialogParam>() {
    override fun 撙(): Int = R.layout.pf_dialog_edit_sign

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val input = view.findViewById<EditText>(R.id.et_sign)
        input.setText(arguments?.getString("default_name") ?: "")
        view.findViewById<View>(R.id.btn_save).setOnClickListener {
            (activity as? IEditResult)?.onEditDone(tag ?: "EditSignDialog", input.text.toString(),
                view.findViewById<CheckBox>(R.id.cb_sync_moment).isChecked)
            宅()
        }
    }
}
