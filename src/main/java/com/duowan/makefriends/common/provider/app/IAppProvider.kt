package com.duowan.makefriends.common.provider.app

import android.content.Context
import androidx.lifecycle.LiveData
import app.base.kit.core.draw.DrawState
import com.duowan.makefriends.common.protocol.nano.YyfriendsUserinfo
import com.duowan.makefriends.common.provider.app.data.ImPageFrom

/** App-wide state and navigation. */
interface IAppProvider {
    /** True while no screen of the app is in the foreground. */
    fun isBackground(): Boolean

    /** Signs the current account out. */
    fun logout()

    /** Reports that the user came in through the given entrance. */
    fun entranceRequest(entrance: String)

    /** Opens the IM chat with uid, telling it which page it was opened from. */
    /** Opens the signed-in user's own page, as a system suggestion asks. */
    fun openPage(activity: android.app.Activity)

    /** Opens the list of sessions not yet replied to. */
    fun navigateUnReplySessionList(activity: android.app.Activity)

    fun navigateMsgChat(context: Context, uid: Long, from: ImPageFrom)

    /** uid's album from offset on (at most count photos), whether the signed-in user may set photos paid, and the price, as the server answers. */
    fun startPullAlbum(uid: Long, offset: Int, count: Int): LiveData<DrawState<ArrayList<YyfriendsUserinfo.PhotoInfo>, Boolean, Int>>

    /** The same; the room's callers also pass (null, true), which the chat screen does not use. */
    fun navigateMsgChat(context: Context, uid: Long, from: ImPageFrom, extra: String?, fromRoom: Boolean) =
        navigateMsgChat(context, uid, from)

    /** Opens the room search screen. */
    fun navigateRoomSearch(context: Context)

    /** Opens the rank screen. */
    fun navigateRank(context: Context)

    /** Shows the photos over the container, from currentIndex on; zjId is their owner (0 for the user's own). */
    fun openPicker(fragmentManager: androidx.fragment.app.FragmentManager, containerId: Int, zjId: Long,
                   imgs: ArrayList<YyfriendsUserinfo.PhotoInfo>, currentIndex: Int)

    /** Opens uid's profile page. */
    fun navigateUserInfoFrom(context: Context, uid: Long)

    /** Shows the photos at urls, from index on. */
    fun visitMultiPhotoViewer(context: Context, urls: ArrayList<String>, index: Int)
}
