package com.duowan.makefriends.videoroom.activity

import android.os.Bundle
import com.duowan.makefriends.MakeFriendsActivity
import com.duowan.makefriends.videoroom.activity.plugin.PermissionPlugin
import com.duowan.makefriends.videoroom.activity.plugin.SmallRoomPlugin
import com.duowan.xunyou.R

/** The video chat screen: its plugins check the camera on entry and minimise the room. */
class VideoChatActivity : MakeFriendsActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_chat)
        val permission = PermissionPlugin(this)
        listOf(permission, SmallRoomPlugin(this)).forEach { it.onCreate() }
        permission.checkCameraPermission()
    }
}
