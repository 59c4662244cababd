package com.duowan.makefriends.common.provider.xunhuanroom.data

/** From where the in-room battle's start screen was opened, numbered for statistics. */
enum class InRoomBattleStaticsPath(val value: Int) {
    AGAIN_CLICK(1)
}
