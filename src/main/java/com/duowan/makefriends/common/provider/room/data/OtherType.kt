package com.duowan.makefriends.common.provider.room.data

/** The finer entry point of a room entry, as reported with it. */
object OtherType {
    const val SOURCE_36 = 36
    const val SOURCE_46 = 46
    const val SOURCE_47 = 47
    const val SOURCE_60 = 60
    const val SOURCE_77 = 77
}
