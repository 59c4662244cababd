package com.duowan.makefriends.common.provider.xunhuanroom

/** The punishment animations at a room battle's end. */
interface IBattleFailAnimNotify {
    /** Puts the punishment frame on the loser's avatar. */
    fun showWinerSpankLoser(failAvatar: String)

    /** Plays the punishment on uid full screen, with its text and animation. */
    fun showFullSpankingAnim(uid: Long, failTxt: String, failSvga: String)
}
