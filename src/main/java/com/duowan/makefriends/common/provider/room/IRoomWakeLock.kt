package com.duowan.makefriends.common.provider.room

/** Keeps the device awake for the room while the app is in the background. */
interface IRoomWakeLock {
    fun changeToBackground()
    fun changeToForeground()
}
