package com.duowan.makefriends.intimate.proto

/** One entry of a user's intimate list: the other user and the relation's type. */
data class UserIntimate(val uid: Long, val intimateType: Int)
