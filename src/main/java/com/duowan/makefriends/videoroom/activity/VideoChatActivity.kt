/*
 * Sets up the video room screen. It places the owner info fragment, starts the permission and
 * small-room plugins, asks for the camera, attaches the beauty filter, and queries the small
 * room's info for the current channel sid. The beauty module is attached in onCreate and destroyed
 * in onDestroy, which ties the filter to this screen's life.
 */
package com.duowan.makefriends.videoroom.activity

import android.os.Bundle
import app.core.service.ServiceLocator
import com.duowan.makefriends.MakeFriendsActivity
import com.duowan.makefriends.common.provider.sdkmiddleware.api.IChannel
import com.duowan.makefriends.common.provider.xunhuanroom.api.ISmallRoomLogic
import com.duowan.makefriends.room.toparea.fragment.RoomVideoOwnerInfoFragment
import com.duowan.makefriends.sdkp.media.ThunderManager
import com.duowan.makefriends.sdkp.media.video.VideoBeautyModule
import com.duowan.makefriends.sdkp.media.video.beauty.OrangeFilterListener
import com.duowan.makefriends.videoroom.activity.plugin.PermissionPlugin
import com.duowan.makefriends.videoroom.activity.plugin.SmallRoomPlugin
import com.duowan.xunyou.R
import logging.factory.SLoggerFactory

/**
 * The joined room's video screen: the owner's area in video mode, the camera's beauty filter while
 * the screen lives, and its plugins, which check the camera on entry and minimise the room.
 */
class VideoChatActivity : MakeFriendsActivity() {
    /**
     * Defined as a getter, so each use looks the module up again. When the module is not
     * registered it returns null, and both attach and destroy are then skipped.
     */
    private val beauty get() = ThunderManager.getModule("VideoBeautyModule") as VideoBeautyModule?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_chat)
        // After a recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.video_owner_info, RoomVideoOwnerInfoFragment()).commit()
        }
        val permission = PermissionPlugin(this)
        listOf(permission, SmallRoomPlugin(this)).forEach { it.onCreate() }
        // Runs after each plugin's onCreate, so the plugins are set up before the check starts.
        permission.checkCameraPermission()
        beauty?.attach(applicationContext, object : OrangeFilterListener {
            override fun onInitFinish() = SLoggerFactory.getLogger("VideoChatActivity").info("beauty filter ready")
        })
        ServiceLocator.get(ISmallRoomLogic::class.java).queryRoomInfo(ServiceLocator.get(IChannel::class.java).sid)
    }

    override fun onDestroy() {
        beauty?.destroy()
        super.onDestroy()
    }
}
