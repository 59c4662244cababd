package com.duowan.makefriends.room

import com.duowan.makefriends.room.data.DropGift

/** Room events, delivered through ServiceLocator.callback. */
interface RoomCallbacks {
    /** The room announced a drop-gift event (a rain of gifts to pick up). */
    interface OnDropGiftNotify {
        fun onDropGiftNotify(gift: DropGift)
    }
}
