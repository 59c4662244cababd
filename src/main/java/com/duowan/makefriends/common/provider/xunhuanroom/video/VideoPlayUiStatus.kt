package com.duowan.makefriends.common.provider.xunhuanroom.video

/** How much of the room's UI shows over a playing video. */
enum class VideoPlayUiStatus {
    ALL_SHOW,
    ALL_HIDE
}
