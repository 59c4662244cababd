package com.duowan.makefriends.main.pref

/** Main-screen preferences, read through PrefLocator. */
interface MainPref {
    /** True until the user first opens the activity centre from the "me" menu. */
    fun getFirstActiveCenter(default: Boolean): Boolean

    fun setFirstActiveCenter(first: Boolean)
}
