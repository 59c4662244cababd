package com.duowan.makefriends.common.provider.qymoment

import com.duowan.makefriends.common.activitydelegate.IDelegate

/** The moment module's screens, each a new delegate for the stub activity that hosts it. */
interface IQyMomentApi {
    val simpleFriendListDelegate: IDelegate
    val localMusicDelegate: IDelegate
    val musicEmptyDelegate: IDelegate
}
