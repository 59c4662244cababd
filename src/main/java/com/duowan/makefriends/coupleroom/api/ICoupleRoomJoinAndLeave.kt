/*
 * Declares the single call that takes the user out of the couple room.
 */
package com.duowan.makefriends.coupleroom.api

interface ICoupleRoomJoinAndLeave {
    fun leaveRoom()
}
