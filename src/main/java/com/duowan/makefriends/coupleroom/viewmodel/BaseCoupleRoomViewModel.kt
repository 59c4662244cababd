package com.duowan.makefriends.coupleroom.viewmodel

import app.core.service.ServiceLocator
import com.duowan.makefriends.coupleroom.api.ICoupleRoomCommon
import com.duowan.makefriends.framework.viewmodel.BaseViewModel

/** A couple-room screen's view model: reads the room's shared state. */
abstract class BaseCoupleRoomViewModel : BaseViewModel() {
    fun getRoomApi(): ICoupleRoomCommon = ServiceLocator.get(ICoupleRoomCommon::class.java)

    fun <T> getRoomData(type: Class<T>): T? = getRoomApi().getRoomData(type)
}
