package com.duowan.makefriends.common.provider.xunhuanroom.video

/** Video-room notices, delivered through ServiceLocator.callback. */
interface XhVideoEvents {
    interface OnVideoPlayUiEvent {
        fun onVideoPlayUiEvent(status: VideoPlayUiStatus)
    }
}
