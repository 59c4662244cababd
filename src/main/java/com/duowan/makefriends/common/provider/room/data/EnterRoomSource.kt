package com.duowan.makefriends.common.provider.room.data

/** Where a room was entered from, as reported with the entry. */
object EnterRoomSource {
    const val SOURCE_1 = 1
    const val SOURCE_3 = 3
    const val SOURCE_8 = 8
    const val SOURCE_22 = 22
    const val SOURCE_24 = 24
}
