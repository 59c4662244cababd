package com.duowan.makefriends.room

import android.content.Context
import android.os.PowerManager
import com.duowan.makefriends.common.provider.room.IRoomWakeLock
import com.duowan.makefriends.sdkp.channel.ChannelApi

/** Holds a partial wake lock while the app is in the background inside a room (its voice channel joined), so room voice keeps going; foreground lets it go. */
class RoomWakeLockImpl(context: Context) : IRoomWakeLock {
    private val lock: PowerManager.WakeLock =
        (context.getSystemService(Context.POWER_SERVICE) as PowerManager).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "xunyou:room")
            .apply { setReferenceCounted(false) }

    override fun changeToBackground() {
        if (ChannelApi.topSid != 0L) {
            lock.acquire(60 * 60 * 1000L)
        }
    }

    override fun changeToForeground() {
        if (lock.isHeld) lock.release()
    }
}
