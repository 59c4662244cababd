package com.duowan.makefriends.coupleroom.api

/** The couple room's shared state: its data, its logic parts and whether its screen is open. */
interface ICoupleRoomCommon {
    fun <T> getLogic(type: Class<T>): T?
    fun <T> getRoomData(type: Class<T>): T?
    fun setRoomActivityExist(exist: Boolean)
}
