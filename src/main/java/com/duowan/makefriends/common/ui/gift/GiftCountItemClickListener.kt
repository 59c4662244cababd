/*
 * Each click reads the tapped GiftCountItem, where a count of 0 marks the custom row.
 */
package com.duowan.makefriends.common.ui.gift

import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import app.core.module.common.ui.giftcount.GiftCountItem
import com.duowan.xunyou.R
import kotlinx.coroutines.launch

/** A row of the count list: a count becomes the chosen count; the custom row opens the count input. */
class GiftCountItemClickListener(private val component: BaseGiftComponent) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val item = parent.getItemAtPosition(position) as? GiftCountItem ?: return
        // A count of 0 hides the count list and shows the input row with focus, leaving the chosen
        // count unchanged; CountDoneClickListener then takes the typed value.
        if (item.count == 0) {
            component.hideGiftCountPanel()
            component.view?.findViewById<LinearLayout>(R.id.ll_input)?.visibility = View.VISIBLE
            component.view?.findViewById<View>(R.id.et_count_input)?.requestFocus()
            return
        }
        // Any other count, for example 10, is stored and then posted in a coroutine tied to the
        // component's lifecycle; this path does not hide the count list itself.
        component.generalGiftViewModel?.selectedCount = item.count
        component.lifecycleScope.launch { component.postGiftCount(item.count) }
    }
}
