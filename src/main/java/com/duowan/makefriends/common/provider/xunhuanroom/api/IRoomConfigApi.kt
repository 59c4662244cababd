package com.duowan.makefriends.common.provider.xunhuanroom.api

/** Room settings of the client. */
interface IRoomConfigApi {
    /** Marks the current room as under high load, or clears it. */
    fun setHighLoad(highLoad: Boolean)
}
