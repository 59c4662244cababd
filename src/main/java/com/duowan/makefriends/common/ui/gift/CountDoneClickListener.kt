/*
 * Reads the count input in the component's view and rejects anything that is not a positive Int
 * with a toast. Otherwise it stores the count in the view model, posts it in the component's
 * lifecycle scope, then clears and closes the input.
 */
package com.duowan.makefriends.common.ui.gift

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.file.storage.ToastUtil
import com.duowan.makefriends.framework.ui.widget.FixEditTextView
import com.duowan.xunyou.R
import kotlinx.coroutines.launch

/** Done on the count input: a typed count above 0 becomes the chosen count and the input closes. */
class CountDoneClickListener(private val component: BaseGiftComponent) : View.OnClickListener {
    override fun onClick(v: View) {
        val input = component.view?.findViewById<FixEditTextView>(R.id.et_count_input) ?: return
        // toIntOrNull returns null for blank text, non-digits or values beyond Int range; "0"
        // parses but fails the check below.
        val count = input.text.toString().toIntOrNull()
        if (count == null || count <= 0) {
            ToastUtil.show(R.string.gift_count_invalid)
            return
        }
        component.generalGiftViewModel?.selectedCount = count
        component.lifecycleScope.launch { component.postGiftCount(count) }
        input.setText("")
        component.hideInputLayout()
    }
}
