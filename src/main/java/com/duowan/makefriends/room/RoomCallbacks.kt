package com.duowan.makefriends.room

import com.duowan.makefriends.room.data.DropGift

/** Room events, delivered through ServiceLocator.callback. */
interface RoomCallbacks {
    /** The room announced a drop-gift event (a rain of gifts to pick up). */
    interface OnDropGiftNotify {
        fun onDropGiftNotify(gift: DropGift)
    }

    /** A gift was sent in the room; its effect (an SVGA movie at url) shows the gift's name. */
    interface OnGiftEffectNotify {
        fun onGiftEffectNotify(url: String, name: String)
    }
}
