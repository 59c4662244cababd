/*
 * Click listener whose only effect is hiding the message box it holds.
 */
package com.duowan.makefriends.room

import android.view.View
import com.duowan.makefriends.common.MessageBox

class MessageBoxDismissListener(private val msgBox: MessageBox) : View.OnClickListener {
    override fun onClick(v: View?) {
        msgBox.hideMsgBox()
    }
}
