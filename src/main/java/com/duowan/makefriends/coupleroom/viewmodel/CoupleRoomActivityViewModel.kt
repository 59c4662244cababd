/*
 * Turns room callbacks into three LiveData flags the activity can observe: minimizing, the local
 * user leaving and the couple leaving. Each callback posts its value rather than setting it
 * directly. checkCoupleLeave lets the activity raise the couple-leave flag itself, and leaveRoom
 * and setActivityExist forward to the room services.
 */
package com.duowan.makefriends.coupleroom.viewmodel

import app.core.base.data.room.CoupleRoomInfo
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.coupleroom.callback.CoupleRoomJoinAndLeaveCallbacks
import com.duowan.makefriends.coupleroom.api.ICoupleRoomJoinAndLeave
import com.duowan.makefriends.coupleroom.callback.ICPRoomCallback
import com.duowan.makefriends.framework.viewmodel.SafeLiveData
import net.slog.SLogger
import logging.factory.SLoggerFactory

class CoupleRoomActivityViewModel : BaseCoupleRoomViewModel(), ICPRoomCallback.LeaveRoomUiNotify,
    CoupleRoomJoinAndLeaveCallbacks.MinRoomNotify, ICPRoomCallback.CoupleUserLeaveUiNotify {

    private val logger: SLogger = SLoggerFactory.getLogger("CoupleRoomJoinAndLeaveImpl")

    //当前房间是否关闭 true表示房间结束
    val userLeaveLiveData = SafeLiveData<Boolean>()

    //判断是否需要设置为最小化 true表示结束到最小化
    val minRoomLiveData = SafeLiveData<Boolean>()

    //双向情侣房间
    val coupleLeaveLiveData = SafeLiveData<Boolean>()

    override fun onMinRoom(gameId: String, sid: Long, ssid: Long) {
        // The game and channel ids are ignored; observers only learn that a minimize happened.
        minRoomLiveData.postValue(true)
    }

    override fun onUserLeaveRoom(destroyUi: Boolean) {
        logger.info("onUserLeaveRoom destroyUi " + destroyUi)
        userLeaveLiveData.postValue(destroyUi)
    }

    override fun onCreate() {

    }

    override fun onCoupleLeave() {
        coupleLeaveLiveData.postValue(true)
    }

    fun checkCoupleLeave() {
        val coupleRoomId = getCoupleRoomId()
        // getCoupleRoomId gives -1 when there is no CoupleRoomInfo, so with no room data nothing
        // is posted; a roomId of 0 is also skipped.
        if (coupleRoomId > 0) {
            coupleLeaveLiveData.postValue(true)
        }
    }

    fun getCoupleRoomId(): Long {
        return getRoomData(CoupleRoomInfo::class.java)?.roomId() ?: -1
    }

    fun leaveRoom() {
        ServiceLocator.get(ICoupleRoomJoinAndLeave::class.java).leaveRoom()
    }

    fun setActivityExist(exist: Boolean) {
        getRoomApi().setRoomActivityExist(exist)
    }
}
