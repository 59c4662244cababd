package com.duowan.makefriends.common.provider.home

/** The home page's shared parts. */
interface IHome {
    /** The help page of the make-friend square (the rule button of the home tabs). */
    val makeFriendHelpUrl: String

    /** Asks the FriendSquare server for the make-friend topics ({} → {topics}) so the square has them. */
    fun getMakeFriendTopics() {
        com.duowan.makefriends.provider.ProviderRpc.send("FriendSquare", "getMakeFriendTopics", emptyMap<String, Any>())
    }
}
