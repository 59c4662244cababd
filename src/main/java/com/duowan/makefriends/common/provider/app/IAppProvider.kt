package com.duowan.makefriends.common.provider.app

/** App-wide state and navigation. */
interface IAppProvider {
    /** True while no screen of the app is in the foreground. */
    fun isBackground(): Boolean
}
