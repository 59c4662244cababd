package com.duowan.makefriends.room.seat.callback

/** The Halloween seat effect, delivered through ServiceLocator.callback. */
interface ISeatHallowmasEffect {
    /** Plays the effect whose files lie in folderPath. */
    fun onSeatHallowmasEffect(folderPath: String)
}
