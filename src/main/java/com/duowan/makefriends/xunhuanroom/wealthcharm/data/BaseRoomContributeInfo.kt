package com.duowan.makefriends.xunhuanroom.wealthcharm.data

/** One row of a room contribution board, its detail of type T. */
open class BaseRoomContributeInfo<T>
