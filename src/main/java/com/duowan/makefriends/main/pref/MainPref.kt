package com.duowan.makefriends.main.pref

/** Main-screen preferences, read through PrefLocator. */
interface MainPref {
    /** True until the user first opens the activity centre from the "me" menu. */
    fun getFirstActiveCenter(default: Boolean): Boolean

    fun setFirstActiveCenter(first: Boolean)

    /** The home top tab last chosen, as its tab type; default when none was. */
    fun getLastHomeFriendTab(default: Int = -1): Int

    fun setLastHomeFriendTab(tab: Int)

    /** The party tab's sex filter: 1 men, 0 women. */
    fun setPartyFilterSex(sex: Int)
}
