package com.duowan.makefriends.common.provider.xunhuan.api

import com.duowan.makefriends.common.provider.xunhuan.data.NielloInfo

/** The niello privilege. */
interface INielloPrivilege {
    /** The signed-in user's niello info, null when not known. */
    val myNielloInfo: NielloInfo?

    /** Asks the server for uid's niello info (cached when fromCache and known); null when no answer. */
    fun getNielloInfo(uid: Long, fromCache: Boolean, callback: (NielloInfo?) -> Unit)

    /** The grown-privilege type of the top niello level. */
    val topLevelMagicCode: Long

    /** The name as the top level shows it. */
    fun makeTopSpanText(text: CharSequence): CharSequence

    /** How often (ms) a top-level name is redrawn. */
    val invalidateSpeed: Long
}
