/*
 * Click listener whose only effect is hiding its message box, whatever view was clicked.
 */
package com.duowan.makefriends.room.dialog

import android.view.View
import com.duowan.makefriends.common.MessageBox

class MessageBoxDismissListener(private val messageBox: MessageBox) : android.view.View.OnClickListener {
    override fun onClick(v: View?) {
        messageBox.hideMsgBox()
    }
}
