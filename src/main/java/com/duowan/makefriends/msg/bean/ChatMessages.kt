package com.duowan.makefriends.msg.bean

import com.duowan.makefriends.common.provider.im.msg.ImMessage
import com.duowan.makefriends.common.provider.im.msgchat.ImMsgType
import com.duowan.makefriends.common.provider.im.msgchat.msgdata.BaseImMessage
import com.duowan.makefriends.im.msgchat.msgdata.UnLockPayPhotoMessage

/** The typed chat messages, and the reading of a stored message into its kind. */
object ChatMessages {

    /** A system suggestion: "suggestType" 1 asks to add the peer as a friend, 2 to open a page. */
    class SuggestMessage : BaseImMessage() {
        val suggestType: Int get() = json()?.optInt("suggestType") ?: 0
    }

    /** A notice shown as an image ("logo") that opens "scheme", else "url", when tapped. */
    class ImageMessage : BaseImMessage() {
        val logo: String get() = json()?.optString("logo") ?: ""
        val scheme: String get() = json()?.optString("scheme") ?: ""
        val url: String get() = json()?.optString("url") ?: ""
    }

    /** The stored message as its kind: by msgType, a system notice with a logo being an image, a locked image the paid photos. */
    @JvmStatic
    fun from(message: ImMessage): BaseImMessage {
        val typed = when (message.msgType) {
            ImMsgType.AUDIO.typeValue -> AudioImMessage()
            ImMsgType.SYS_SUGGEST.typeValue -> SuggestMessage()
            ImMsgType.SYS_NOTICE.typeValue -> ImageMessage()
            ImMsgType.IM_IMAGE_LOCK.typeValue -> UnLockPayPhotoMessage()
            else -> BaseImMessage()
        }
        typed.clone(message)
        return if (typed is ImageMessage && typed.logo.isEmpty()) BaseImMessage().also { it.clone(message) } else typed
    }
}
