package com.duowan.makefriends.common.provider.xunhuan.data

/** A noble grade as the privilege server configures it. */
data class NobleGradeConfig(val grade: Int = 0, val name: String = "")
