package com.duowan.makefriends.room.toparea.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.prersonaldata.IGrownInfoApi
import com.duowan.makefriends.common.prersonaldata.UserInfo
import com.duowan.makefriends.common.prersonaldata.data.data.GrownInfo
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.common.provider.relationship.FanAndFollowCallback
import com.duowan.makefriends.common.provider.relationship.IRelationship
import com.duowan.makefriends.common.provider.xunhuanroom.callback.IRoomLogicCallback
import com.duowan.makefriends.framework.viewmodel.BaseViewModel

/**
 * The room owner's area: the owner's growth info, whether the follow button is hidden (the owner is
 * the signed-in user or already followed), whether the owner is away from the room (left it and not
 * back), and whether the owner's role panel is open.
 */
class RoomOwnerInfoViewModel : BaseViewModel(), IRoomLogicCallback.RoomUserNotification,
    FanAndFollowCallback.IFollowCallbaclk {
    @Volatile
    private var ownerUid = 0L
    private val grownInfo = MutableLiveData<GrownInfo>()
    private val openState = MutableLiveData<Boolean>()
    private val ownerSeatHidden = MutableLiveData<Boolean>()
    private val followButtonHidden = MutableLiveData<Boolean>()

    override fun onCreate() {
    }

    fun setOwnerUid(uid: Long) {
        ownerUid = uid
        ownerSeatHidden.value = false
        followButtonHidden.value = uid == ServiceLocator.get(ILogin::class.java).myUid ||
            ServiceLocator.get(IRelationship::class.java).hasFollow(uid)
        ServiceLocator.get(IGrownInfoApi::class.java).getGrownInfoCallback(uid) { info ->
            if (info != null && uid == ownerUid) grownInfo.postValue(info)
        }
    }

    fun getGrownInfoData(): LiveData<GrownInfo> = grownInfo

    fun getOpenStateData(): LiveData<Boolean> = openState

    fun getOwnerSeatHiddenData(): LiveData<Boolean> = ownerSeatHidden

    fun getFollowButtonData(): LiveData<Boolean> = followButtonHidden

    /** Follows the owner; the follow button stays hidden once the server accepts, and comes back when it refuses. */
    fun follow() {
        val uid = ownerUid
        val result = ServiceLocator.get(IRelationship::class.java).followSomeone(uid)
        result.observeForever(object : Observer<Pair<Long, Boolean>> {
            override fun onChanged(value: Pair<Long, Boolean>) {
                result.removeObserver(this)
                if (uid == ownerUid) followButtonHidden.value = value.second
            }
        })
    }

    override fun onFollowResult(uid: Long, realSubscribe: Boolean) {
        if (uid == ownerUid) followButtonHidden.postValue(true)
    }

    override fun onCancelFollow(uid: Long, success: Boolean, count: Int) {
        if (success && uid == ownerUid) followButtonHidden.postValue(false)
    }

    override fun onUserEnterRoom(userInfo: UserInfo) {
        if (userInfo.uid == ownerUid) ownerSeatHidden.postValue(false)
    }

    override fun onUserLeaveRoom(uid: Long) {
        if (uid == ownerUid) ownerSeatHidden.postValue(true)
    }
}
