package com.duowan.makefriends.common.provider.app

/** Told when the app goes to the background (true) or comes back (false). */
interface AppBackgroundCallback {
    fun onAppBackground(background: Boolean)
}
