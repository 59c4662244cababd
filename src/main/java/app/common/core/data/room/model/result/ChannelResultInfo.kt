package app.common.core.data.room.model.result

import com.duowan.makefriends.common.provider.app.data.JoinChannelResult

/** Why a channel join failed: the SDK's error code and message. */
data class ChannelResultInfo(val code: Int, val result: JoinChannelResult, val message: String)
