/*
 * Hands the moment module's screen delegates to the host activities; each getter builds a new
 * delegate on every read, so a host must keep the one it got.
 */
package com.duowan.makefriends.qymoment

import calnelix.localmusic.LocalMusicDelegate
import calnelix.localmusic.MusicEmptyActivity
import com.duowan.makefriends.common.activitydelegate.IDelegate
import com.duowan.makefriends.common.provider.qymoment.IQyMomentApi

class QyMomentApiImpl : IQyMomentApi {
    override val simpleFriendListDelegate: IDelegate get() = SimpleFriendListDelegate()
    override val localMusicDelegate: IDelegate get() = LocalMusicDelegate()
    override val musicEmptyDelegate: IDelegate get() = MusicEmptyActivity()
}
