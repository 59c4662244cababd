package com.duowan.makefriends.common.provider.settings

/** The device's advertising id (OAID). */
interface IOaid {
    /** Hands the id to the callback once it is known. */
    fun getOaidSuspend(callback: (String) -> Unit)

    fun setOaid(oaid: String)
}
