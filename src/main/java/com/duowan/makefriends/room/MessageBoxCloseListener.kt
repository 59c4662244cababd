/*
 * Click listener that hides the given message box, whichever view was clicked.
 */
package com.duowan.makefriends.room

import android.view.View
import com.duowan.makefriends.common.MessageBox

class MessageBoxCloseListener(private val messageBox: MessageBox) : View.OnClickListener {
    override fun onClick(v: View?) {
        messageBox.hideMsgBox()
    }
}
