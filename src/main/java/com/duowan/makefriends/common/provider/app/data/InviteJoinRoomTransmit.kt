package com.duowan.makefriends.common.provider.app.data

/** Who led whom into a room: the room owner's uid and the joining user's uid. */
data class InviteJoinRoomTransmit(val inviteUid: Long, val uid: Long)
