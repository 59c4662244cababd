package com.duowan.makefriends.common.provider.xunhuanroom.callback

/** Questions about a user in the current room, answered by whoever holds the room's state. */
interface IPersonInfoNotify {
    /** Answers (in the room, seat index or null). */
    fun isInRoom(uid: Long, callback: CallbackLifeCycle<(Boolean, Int?) -> Unit>)

    /** Answers (seated, seat index; -1 when not seated). */
    fun isInSeat(uid: Long, callback: CallbackLifeCycle<(Boolean, Int) -> Unit>)
}
