package app.common.core.data.room.model

import app.common.core.data.room.model.result.ChannelResultInfo
import app.room.RoomChannelIds

/** The outcome of a channel join: the caller's context, the ids joined, and on failure its info. */
data class JoinResult(val context: Long, val success: Boolean, val roomId: RoomChannelIds, val info: ChannelResultInfo?)
