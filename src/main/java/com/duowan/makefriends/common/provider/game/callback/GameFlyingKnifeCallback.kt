package com.duowan.makefriends.common.provider.game.callback

/** The flying-knife game should open (the user took their turn). */
interface GameFlyingKnifeCallback {
    fun onGameFlyingKnifeOpen()
}
