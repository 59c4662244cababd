package com.duowan.makefriends.common.provider.app

/** The device's location for the app: whether it can be had, and what follows a refusal. */
interface ILocationApi {
    /** True when location is switched on and the app may use it. */
    fun isLocationOpen(): Boolean

    /** The location source reported that the permission is refused. */
    fun permissionDeny()
}
