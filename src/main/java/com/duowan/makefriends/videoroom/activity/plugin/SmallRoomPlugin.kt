/*
 * Makes the shrink button minimise the video chat into a floating small room. Each tap starts a
 * main-thread coroutine in the activity's lifecycle scope, and failures go to
 * defaultExceptionHandler(). With overlay permission the video room provider floats the room;
 * without it, the coroutine waits on a confirm dialog and may start a permission request.
 */
package com.duowan.makefriends.videoroom.activity.plugin

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.core.kit.component.plugin.BasePlugin
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.videoroom.api.IVideoRoomProvider
import com.duowan.makefriends.common.ui.dialog.showConfirmDialog
import com.duowan.makefriends.videoroom.activity.VideoChatActivity
import com.duowan.xunyou.R
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.telrira.lib.defaultExceptionHandler
import rom.FloatWindowManager

class SmallRoomPlugin(val activity: VideoChatActivity) : BasePlugin() {

    override fun onCreate() {
        super.onCreate()

        // iv_smaller must already be in the activity's layout, or this lookup returns null and the
        // call throws.
        activity.findViewById<View>(R.id.iv_smaller).setOnClickListener {
            activity.lifecycleScope.launch(Dispatchers.Main + defaultExceptionHandler() + CoroutineName("")) {
                if (FloatWindowManager.getInstance().checkPermission(activity)) {
                    ServiceLocator.get(IVideoRoomProvider::class.java).floatSmallRoom()
                } else {
                    // No overlay permission yet: ask the user whether to go and grant it
                    val isOpen = activity.supportFragmentManager.showConfirmDialog(
                        title = "无法最小化",
                        message = "你的手机没有授予悬浮窗权限，\n无法最小化通话",
                        okText = "去开启"
                    )

                    if (isOpen) {
                        // This only starts the permission request and floats nothing, so the user
                        // taps the button again after granting.
                        FloatWindowManager.getInstance().applyPermission(activity)
                    }
                }
            }
        }
    }
}
