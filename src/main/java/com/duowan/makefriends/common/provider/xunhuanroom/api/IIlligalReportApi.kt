package com.duowan.makefriends.common.provider.xunhuanroom.api

/** Reports of content that breaks the rules. */
interface IIlligalReportApi {
    /** Reports a moment comment; callback gets whether it was accepted and the server's tip. */
    fun reportCommentReq(uid: Long, momentId: Long, commentId: Long, callback: (Boolean, String) -> Unit)
}
