package com.duowan.makefriends.videoroom.activity.plugin

import androidx.lifecycle.lifecycleScope
import app.core.kit.component.plugin.BasePlugin
import com.duowan.makefriends.videoroom.activity.VideoChatActivity
import com.duowan.makefriends.videoroom.intercept.CameraPermissionIntercept
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.factory.SLoggerFactory
import net.slog.SLogger
import net.telrira.lib.defaultExceptionHandler

/**
 * 权限申请
 *
 */
class PermissionPlugin(val activity: VideoChatActivity) : BasePlugin() {

    private val logger: SLogger = SLoggerFactory.getLogger("PermissionPlugin")

    override fun onCreate() {
        super.onCreate()

        activity.lifecycleScope.launch(Dispatchers.Main + defaultExceptionHandler() + CoroutineName("")) {
        }
    }

    /**
     * Runs the camera check in the activity's lifecycle scope, so it is cancelled when the
     * activity is destroyed; defaultExceptionHandler() takes any failure instead of letting it escape.
     */
    fun checkCameraPermission() {
        logger.info("checkCameraPermission")

        activity.lifecycleScope.launch(Dispatchers.Main + defaultExceptionHandler() + CoroutineName("")) {
            CameraPermissionIntercept(activity).enterOrNot()
        }
    }
}
