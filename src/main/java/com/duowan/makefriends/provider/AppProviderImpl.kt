/*
 * Implements IAppProvider for the whole app. It registers itself for every activity's lifecycle to
 * count started screens, and it routes navigation, album, entrance and sign-out requests to
 * screens, Navigator and ProviderRpc. The started counter is the only state it keeps, and
 * isBackground reads it. On sign-out, logout listeners get the uid before the SDK logs out and the
 * uid is cleared.
 */
package com.duowan.makefriends.provider

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.kit.core.draw.DrawState
import app.common.core.framework.util.json.JsonUtil
import base.log.Logger
import com.duowan.makefriends.common.protocol.nano.YyfriendsUserinfo
import com.duowan.makefriends.util.Navigator
import com.duowan.makefriends.common.provider.app.data.ImPageFrom
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.app.IAppProvider
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.common.provider.login.callback.LoginCallback
import com.duowan.makefriends.common.provider.sdkmiddleware.api.ILoginSdk

/** App-wide state: whether any screen is in the foreground, and signing out. */
class AppProviderImpl(app: Application) : IAppProvider, Application.ActivityLifecycleCallbacks {
    /**
     * Holds the number of activities between onStart and onStop. E.g. two screens started and one
     * stopped leaves 1, so the app counts as foreground.
     */
    @Volatile
    private var started = 0

    init {
        app.registerActivityLifecycleCallbacks(this)
    }

    override fun isBackground() = started == 0

    override fun logout() {
        // Listeners get the uid before it is reset to 0 on the last line, so they still know who
        // is leaving.
        ServiceLocator.callback(LoginCallback.LogoutEvent::class.java).onLogout(ServiceLocator.get(ILogin::class.java).myUid)
        ServiceLocator.get(ILoginSdk::class.java).logout()
        ServiceLocator.get(ILogin::class.java).myUid = 0L
    }

    override fun navigateUnReplySessionList(activity: Activity) =
        activity.startActivity(Intent(activity, com.duowan.makefriends.home.imsession.UnReplySessionListActivity::class.java))

    override fun openPage(activity: Activity) = Navigator.openProfile(activity, ServiceLocator.get(ILogin::class.java).myUid)

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only when the context is not an Activity, because Android
     * needs a task to start an activity from other contexts.
     */
    override fun navigateRoomSearch(context: Context) = Navigator.startActivity(context,
        Intent(context, com.duowan.makefriends.main.search.RoomSearchActivity::class.java).apply { if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })

    /**
     * Each PhotoInfo is copied into an AlbumPhotoInfo, with empty strings for a missing file id or
     * url.
     */
    override fun openPicker(fragmentManager: androidx.fragment.app.FragmentManager, containerId: Int, zjId: Long,
                            imgs: ArrayList<YyfriendsUserinfo.PhotoInfo>, currentIndex: Int) =
        com.duowan.makefriends.person.fragment.AlbumPreviewFragment.openPreview(fragmentManager, containerId, zjId,
            ArrayList(imgs.map { com.duowan.makefriends.person.data.AlbumPhotoInfo(it.fileId ?: "", it.url ?: "", it.locked) }), currentIndex, false)

    override fun navigateUserInfoFrom(context: Context, uid: Long) = Navigator.openProfile(context, uid)

    override fun visitMultiPhotoViewer(context: Context, urls: ArrayList<String>, index: Int) {
        // The list and start index reach MultiPhotoViewerActivity through its static fields, so
        // they must be set before the screen starts.
        com.duowan.makefriends.photo.MultiPhotoViewerActivity.photoPaths = urls
        com.duowan.makefriends.photo.MultiPhotoViewerActivity.startIndex = index
        Navigator.startActivity(context, android.content.Intent(context, com.duowan.makefriends.photo.MultiPhotoViewerActivity::class.java))
    }

    override fun navigateRank(context: Context) = Navigator.startActivity(context,
        Intent(context, com.duowan.makefriends.main.rank.RankActivity::class.java).apply { if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })

    /** Starts the screen that declares ACTION_MSG_CHAT; logged when none does. */
    override fun navigateMsgChat(context: Context, uid: Long, from: ImPageFrom) {
        // setPackage keeps the implicit intent inside this app; from travels as its value field.
        val intent = Intent(ACTION_MSG_CHAT).setPackage(context.packageName).putExtra("uid", uid).putExtra("from", from.value)
        // Checked first because startActivity throws ActivityNotFoundException when no screen
        // resolves.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        } else {
            Logger.warn("AppProviderImpl", "no chat screen for uid %d", uid)
        }
    }

    /** Tells the server the user came in through entrance [entrance] (e.g. "33", recharge from the me tab). */
    override fun startPullAlbum(uid: Long, offset: Int, count: Int): LiveData<DrawState<ArrayList<YyfriendsUserinfo.PhotoInfo>, Boolean, Int>> {
        // Asks the Album server for count photos of uid starting at offset. The returned live data
        // gets one DrawState of photos, canPay and price once the reply parses; a null photo list
        // becomes empty, and nothing is posted if parsing gives null.
        val data = MutableLiveData<DrawState<ArrayList<YyfriendsUserinfo.PhotoInfo>, Boolean, Int>>()
        ProviderRpc.send("Album", "pullAlbum", mapOf("uid" to uid, "offset" to offset, "count" to count)) { reply ->
            JsonUtil.fromJson(reply, AlbumReply::class.java)?.let { data.postValue(DrawState(it.photos ?: ArrayList(), it.canPay, it.price)) }
        }
        return data
    }

    private class AlbumReply(val photos: ArrayList<YyfriendsUserinfo.PhotoInfo>?, val canPay: Boolean, val price: Int)

    override fun entranceRequest(entrance: String) = ProviderRpc.send("App", "entranceRequest", mapOf("entrance" to entrance))

    override fun onActivityStarted(activity: Activity) {
        started++
    }

    override fun onActivityStopped(activity: Activity) {
        started--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    private companion object {
        const val ACTION_MSG_CHAT = "com.duowan.makefriends.action.MSG_CHAT"
    }
}
