package com.duowan.makefriends.videoroom.intercept

import android.Manifest
import androidx.fragment.app.FragmentActivity
import com.duowan.makefriends.framework.util.PermissionHelper
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/** Lets the user into video chat only with the camera: true when held or granted now; refused, the screen closes. */
class CameraPermissionIntercept(private val activity: FragmentActivity) {
    suspend fun enterOrNot(): Boolean {
        if (PermissionHelper.hasPermission(Manifest.permission.CAMERA)) {
            return true
        }
        return suspendCancellableCoroutine { cont ->
            PermissionHelper.requestPermission(activity, { p ->
                if (!p.granted) activity.finish()
                if (cont.isActive) cont.resume(p.granted)
            }, Manifest.permission.CAMERA, true)
        }
    }
}
