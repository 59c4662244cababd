/*
 * Holds the push notification flags and opens the system notification settings for this app.
 */
package com.duowan.makefriends.push

import android.content.Intent
import android.provider.Settings
import androidx.lifecycle.MutableLiveData
import app.context.AppContextHolder
import com.duowan.makefriends.common.provider.push.IPush

/** The app's side of push notifications; no push service is joined. */
class PushImpl : IPush {
    /**
     * Starts as true, and nothing here changes it.
     */
    override var showOtherPermissionsTip = true

    /**
     * Holds no value until a caller sets one.
     */
    override val notifyPermissionsMsgTip = MutableLiveData<Boolean>()

    override fun openNotificationSetting() {
        val context = AppContextHolder.getContext()
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an Activity.
        context.startActivity(
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
