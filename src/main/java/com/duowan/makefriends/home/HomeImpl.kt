/*
 * Serves the home page's shared parts: the help page URL, a page of friend-square messages fetched
 * from the server, and the recent-visitor screen.
 */
package com.duowan.makefriends.home

import app.common.core.framework.util.json.JsonUtil
import app.core.base.data.home.friend.model.FriendMessage
import app.feedback.WebUrls
import com.duowan.makefriends.provider.ProviderRpc
import com.duowan.makefriends.common.provider.home.IHome

/** The home page's shared parts: the help page is the friend square's rules page. */
class HomeImpl : IHome {
    override val makeFriendHelpUrl: String
        get() = WebUrls.getArenaRulesUrl()

    /**
     * A missing reply gives null, and so does a reply that fromJson maps to null; otherwise the
     * JSON array becomes a list.
     */
    override suspend fun getMessageListByTabReq(tabId: Int, offset: Int, size: Int): List<FriendMessage>? {
        val reply = ProviderRpc.await("FriendSquare", "getMessageListByTab", mapOf("tabId" to tabId, "offset" to offset, "size" to size))
            ?: return null
        return JsonUtil.fromJson(reply, Array<FriendMessage>::class.java)?.toList()
    }

    override fun navigateToRecentVisitorList(context: android.content.Context, fromPush: Boolean) {
        // A context that is not an Activity has no task, so starting from it needs this flag.
        context.startActivity(android.content.Intent(context, com.duowan.makefriends.home.visitor.RecentVisitorListActivity::class.java)
            .apply { if (context !is android.app.Activity) addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK) })
    }
}
