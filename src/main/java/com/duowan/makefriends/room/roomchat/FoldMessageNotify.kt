/*
 * Takes a folded chat message; the room board adds each as one text row.
 */
package com.duowan.makefriends.room.roomchat

import base.app.core.im.chat.data.FoldMessage

interface FoldMessageNotify {
    fun notifyFoldMessage(foldMessage: FoldMessage)
}
