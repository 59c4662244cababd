package com.duowan.makefriends.common.provider.xunhuanroom.api

/** Reports of content that breaks the rules. */
interface IIlligalReportApi {
    /** Reports a moment comment; callback gets whether it was accepted and the server's tip. */
    fun reportCommentReq(uid: Long, momentId: Long, commentId: Long, callback: (Boolean, String) -> Unit)

    /** Reports a chat message of uid (businessId names it) with the user's reason text. */
    fun reportMakeFriendMessage(uid: Long, businessId: String, reportType: Int, text: String, callback: (Boolean, String) -> Unit)

    /** Reports uid (or the room's owner) in the room sid/ssid, with the reason text and screenshot urls. */
    fun sendReportReq(uid: Long, sid: Long, ssid: Long, bizType: Int, reportType: Int, isAudio: Boolean, text: String,
                      pics: List<String>, ownerUid: Long, anonymous: Boolean, callback: (Boolean, String) -> Unit)
}
