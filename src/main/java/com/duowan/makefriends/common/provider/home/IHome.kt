package com.duowan.makefriends.common.provider.home

/** The home page's shared parts. */
interface IHome {
    /** The help page of the make-friend square (the rule button of the home tabs). */
    val makeFriendHelpUrl: String

    /** Opens the list of the signed-in user's recent visitors; fromPush when a notification opened it. */
    fun navigateToRecentVisitorList(context: android.content.Context, fromPush: Boolean)

    /** A page of the friend tab's posts (size from offset), newest first, or null when the server did not answer. */
    suspend fun getMessageListByTabReq(tabId: Int, offset: Int, size: Int): List<app.core.base.data.home.friend.model.FriendMessage>?

    /** Asks the FriendSquare server for the make-friend topics ({} → {topics}) so the square has them. */
    fun getMakeFriendTopics() {
        com.duowan.makefriends.provider.ProviderRpc.send("FriendSquare", "getMakeFriendTopics", emptyMap<String, Any>())
    }
}
