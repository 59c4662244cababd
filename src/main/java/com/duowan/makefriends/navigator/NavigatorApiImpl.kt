/*
 * Opens screens and stores state for the navigator API. One call opens the local-music screen with
 * the add-song request id. Another opens the system settings page for this app. The last keeps the
 * recharge source most recently given to setRechargeSource.
 */
package com.duowan.makefriends.navigator

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import com.duowan.makefriends.common.provider.navigator.INavigatorApi
import com.duowan.makefriends.music.MusicModel
import com.duowan.makefriends.qymomentstub.LocalMusicActivity

class NavigatorApiImpl : INavigatorApi {
    override fun toLocalMusicAdd(context: Context) {
        // The local-music screen receives MusicModel.REQ_ADD_SONG under the "localMusicReqId"
        // extra.
        context.startActivity(Intent(context, LocalMusicActivity::class.java).putExtra("localMusicReqId", MusicModel.REQ_ADD_SONG))
    }

    /** The system's page of this app's permissions. */
    override fun toQuicklyPermission(activity: FragmentActivity) {
        // The "package:" URI names this app, so settings opens its own details page.
        activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName)))
    }

    /** Where the next recharge was started from. */
    var rechargeSource = 0
        /**
         * Only setRechargeSource changes the value; other code can only read it.
         */
        private set

    override fun setRechargeSource(source: Int) {
        rechargeSource = source
    }
}
