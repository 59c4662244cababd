package com.duowan.makefriends.common.provider.xunhuan.data

/** How a noble grade changed. */
enum class NobleGradeChgType {
    GRADE_UP,
    GRADE_DOWN,
    RENEW
}
