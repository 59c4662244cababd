package com.duowan.makefriends.playwith

/** Play-with tab events, delivered through ServiceLocator.callback to every page. */
interface IPlayWithNotify {
    fun scrollToTop(tabId: Int?)

    fun selectedSex(sex: Int)
}
