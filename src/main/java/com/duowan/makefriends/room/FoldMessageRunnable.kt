/*
 * Runnable that notifies FoldMessageNotify listeners once per fold message, in list order; an
 * empty list notifies nothing.
 */
package com.duowan.makefriends.room

import com.duowan.makefriends.room.roomchat.FoldMessageNotify
import base.app.core.im.chat.data.FoldMessage
import app.core.service.ServiceLocator

class FoldMessageRunnable(private val foldMessages: List<FoldMessage>) : Runnable {
    override fun run() {
        for (foldMessage in foldMessages) {
            ServiceLocator.callback(FoldMessageNotify::class.java).notifyFoldMessage(foldMessage)
        }
    }
}
