package com.duowan.makefriends.person.pref

/** Profile preferences, read through PrefLocator. */
interface PersonPref {
    /** Whether a new photo is also posted to moments; the user's last choice. */
    fun getPhotoSyncMomentSwitchState(default: Boolean): Boolean
}
