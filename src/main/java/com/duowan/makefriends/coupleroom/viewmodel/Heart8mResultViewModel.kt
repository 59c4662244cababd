/*
 * Posts true to followLiveData when a follow result reports a real subscription for targetUid.
 * targetUid starts at 0 and must be set first, and cancel-follow results are ignored.
 */
package com.duowan.makefriends.coupleroom.viewmodel

import com.duowan.makefriends.common.provider.relationship.FanAndFollowCallback
import com.duowan.makefriends.framework.viewmodel.SafeLiveData

class Heart8mResultViewModel: BaseCoupleRoomViewModel(),
    FanAndFollowCallback.IFollowCallbaclk{
    var targetUid = 0L

    override fun onCreate() {

    }

    override fun onCancelFollow(uid: Long, success: Boolean, count: Int) {

    }

    override fun onFollowResult(uid: Long, realSubscribe: Boolean) {
        if (realSubscribe && targetUid == uid) {
            followLiveData.postValue(true)
        }
    }

    val followLiveData = SafeLiveData<Boolean>()
}
