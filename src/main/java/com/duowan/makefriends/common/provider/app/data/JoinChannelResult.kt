package com.duowan.makefriends.common.provider.app.data

/** Result codes of a channel join as reported to listeners. */
enum class JoinChannelResult(val value: Int) {
    EJoinChannelResultSuccess(0),
    EJoinChannelResultFail(1)
}
