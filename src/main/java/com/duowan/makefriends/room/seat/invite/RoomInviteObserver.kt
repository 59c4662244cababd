package com.duowan.makefriends.room.seat.invite

import androidx.lifecycle.Observer
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.prersonaldata.UserInfo
import com.duowan.makefriends.common.provider.xunhuanroom.callback.CallbackLifeCycle
import com.duowan.makefriends.common.provider.xunhuanroom.callback.IPersonInfoNotify

class RoomInviteObserver(private val plugin: RoomInviteViewPlugin) : Observer<UserInfo> {
    override fun onChanged(userInfo: UserInfo?) {
        plugin.logger.info("showTipsLiveData userInfo:$userInfo")
        // Null values, such as the one endRunnable sets, are ignored.
        userInfo?.let {
            // The seat check is tied to the activity lifecycle. A user already seated is skipped
            // in favour of the next tip; with none left the tip is taken down.
            ServiceLocator.callback(IPersonInfoNotify::class.java).isInSeat(it.uid, CallbackLifeCycle(plugin.activity.lifecycle) { seat, pos ->
                if (!seat) {
                    plugin.logger.info("showUserTip userInfo:$userInfo")
                    plugin.showUserTip(it)
                } else if (plugin.showNextTip()) {
                    plugin.release()
                }
            })
        }
    }
}
