package com.duowan.makefriends.room.seat.invite

import app.core.service.ServiceLocator
import com.duowan.makefriends.common.prersonaldata.UserInfo
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.common.provider.xunhuanroom.api.ISmallRoomLogic
import com.duowan.makefriends.common.provider.xunhuanroom.callback.IRoomLogicCallback
import androidx.lifecycle.MutableLiveData
import com.duowan.makefriends.room.RoomChatActivity
import logging.factory.SLoggerFactory
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Seat invites on the room screen: while the signed-in user owns the room and still wants the
 * tips, each other user who comes into the room is queued, and userInfoLiveData carries the one to tip
 * about now (null when none). How the tip looks is the subclass's.
 */
abstract class RoomSeatInvitePlugin(val activity: RoomChatActivity) : IRoomLogicCallback.RoomUserNotification {
    val logger = SLoggerFactory.getLogger("RoomSeatInvitePlugin")
    val userInfoLiveData = MutableLiveData<UserInfo>()
    /** The words shown under the user's head on a tip. */
    val sessionTag = "新进房用户，邀请ta上麦吧"
    /** How long (ms) one tip stays. */
    val inviteTimeout = 10_000L
    private val waiting = ConcurrentLinkedQueue<UserInfo>()
    /** The user of the tip under way (posted to userInfoLiveData until its end), null when none. */
    @Volatile
    private var tipped: UserInfo? = null

    open fun onCreate() {
        ServiceLocator.register(this)
    }

    open fun onDestroy() {
        ServiceLocator.unregister(this)
    }

    override fun onUserEnterRoom(userInfo: UserInfo) {
        if (!SeatInviteConfig.canShowTip() || !ServiceLocator.get(ISmallRoomLogic::class.java).isRoomOwner()
            || userInfo.uid == ServiceLocator.get(ILogin::class.java).myUid) return
        waiting.add(userInfo)
        if (!isShowingTip() && tipped == null) showNextTip()
    }

    override fun onUserLeaveRoom(uid: Long) {
        waiting.removeAll { it.uid == uid }
        onSeatUserRemoved(uid)
    }

    /** A user went away; the tip about them, if showing, is the subclass's to end. */
    open fun onSeatUserRemoved(uid: Long) {
    }

    /** Tips about the next waiting user; true when none was waiting (the tips are over). */
    fun showNextTip(): Boolean {
        tipped = waiting.poll()
        val next = tipped ?: return true
        userInfoLiveData.postValue(next)
        return false
    }

    abstract fun isShowingTip(): Boolean

    /** Drops every waiting tip. */
    open fun release() {
        waiting.clear()
        tipped = null
    }
}
