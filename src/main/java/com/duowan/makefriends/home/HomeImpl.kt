package com.duowan.makefriends.home

import app.feedback.WebUrls
import com.duowan.makefriends.common.provider.home.IHome

/** The home page's shared parts: the help page is the friend square's rules page. */
class HomeImpl : IHome {
    override val makeFriendHelpUrl: String
        get() = WebUrls.getArenaRulesUrl()
}
