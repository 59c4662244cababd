package com.duowan.makefriends.common.provider.statis

/** Statistics of the message and gift screens. */
interface IMsgStatisResport {
    /** The recharge entry was tapped. */
    fun reportNewChargeClick(uid: Long, url: String)
}
