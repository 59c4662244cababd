package com.duowan.makefriends.im.msgchat.msgdata

import com.duowan.makefriends.common.provider.im.msgchat.msgdata.BaseImMessage

/**
 * The peer's paid photos offered in a chat: a title ("mainTitle"), a line ("subhead") and the
 * photos ("imageList": url, photoId, locked, cost in diamonds), from the message's JSON.
 */
class UnLockPayPhotoMessage : BaseImMessage() {
    class PayPhoto(val uid: Long, val url: String, val photoId: String, val locked: Boolean, val cost: Int)

    val mainTitle: String get() = json()?.optString("mainTitle") ?: ""
    val subhead: String get() = json()?.optString("subhead") ?: ""
    val imageList: List<PayPhoto>
        get() {
            val list = json()?.optJSONArray("imageList") ?: return emptyList()
            return (0 until list.length()).mapNotNull { list.optJSONObject(it) }.map {
                PayPhoto(uid, it.optString("url"), it.optString("photoId"), it.optBoolean("locked"), it.optInt("cost"))
            }
        }
}
