package com.duowan.makefriends.common.provider.app.callback

import app.core.kit.room.data.bean.cover.SeatCoverInfo

/** Seat cover layers, delivered through ServiceLocator.callback. */
interface SeatCoverCallback {
    interface OnSeatCoverLayerCallback {
        fun onSeatCoverLayer(info: SeatCoverInfo)
    }
}
