package com.duowan.makefriends.playwith

/** Play-with tab settings (PrefLocator): the sex filter, 0 men, 1 women, the default when none was chosen. */
interface PlayWithPref {
    fun getPlayWithFilterSex(default: Int): Int

    fun setPlayWithFilterSex(sex: Int)
}
