/*
 * Click handler that only dismisses the given message box and changes no other state.
 */
package com.duowan.makefriends.home.imsession.holder

import android.view.View
import com.duowan.makefriends.common.MessageBox

class HideBoxClickListener(
    private val box: MessageBox
) : View.OnClickListener {

    override fun onClick(v: View?) {
        box.hideMsgBox()
    }
}
