package com.duowan.makefriends.framework.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object PermissionUtils {
    /** Opens the system settings page of this app, where its permissions are switched. */
    @JvmStatic
    fun goToSettings(activity: Activity) {
        activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)))
    }
}
