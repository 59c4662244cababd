/*
 * Reads friend and blacklist membership by scanning RelationRepository's lists on every call, and
 * sends friend requests straight to the Relation server. The instance registers itself with
 * ServiceLocator on construction. When onLoginSucceededNotification is called, three requests with
 * no arguments fetch uid lists, and each reply is saved through its own repository method.
 */
package com.duowan.makefriends.im

import app.common.core.feedback.data.bean.login.LoginResult
import app.common.core.framework.util.json.JsonUtil
import app.core.service.ServiceLocator
import app.msg.repository.RelationRepository
import com.duowan.makefriends.common.provider.login.callback.LoginCallback
import com.duowan.makefriends.common.provider.relation.IRelationApi
import com.duowan.makefriends.common.provider.relation.data.database.Black
import com.duowan.makefriends.common.provider.relation.data.database.Friend
import com.duowan.makefriends.msg.repository.FollowedUid
import com.duowan.makefriends.provider.ProviderRpc
import com.duowan.xunhuan.relation.api.IFriendsApi

/**
 * Friends and blacklist as the relation store holds them; friend requests go to the server. At each
 * sign-in the Relation server's lists of friends, blacklist and follows ({} → {uids}) replace the
 * store's.
 */
class RelationApiImpl(private val relations: RelationRepository) : IRelationApi, IFriendsApi, LoginCallback.LoginNotificationCallback {
    /**
     * Reply shape of the three list queries; uids stays null when the reply has no such field.
     */
    private class Uids {
        var uids: List<Long>? = null
    }

    init {
        ServiceLocator.register(this)
    }

    /**
     * Linear scan of the stored friends, so an empty store reports false for every uid.
     */
    override fun isFriend(uid: Long): Boolean = relations.friendList.any { it.uid == uid }

    override fun isInBlack(uid: Long): Boolean = relations.blackList.any { it.uid == uid }

    override fun addFriendReq(uid: Long, greeting: String) {
        ProviderRpc.send("Relation", "addFriendReq", mapOf("uid" to uid, "greeting" to greeting))
    }

    override fun onLoginSucceededNotification() {
        // The three requests are independent, and each save replaces only its own list.
        query("getFriendList") { relations.saveFriends(it.map(::Friend)) }
        query("getBlackList") { relations.saveBlacks(it.map(::Black)) }
        query("getFollowList") { relations.saveFollowedUids(it.map(::FollowedUid)) }
    }

    override fun onLoginFailedNotification(loginResult: LoginResult) {
    }

    /**
     * The save runs only when the reply parses and carries uids: {"uids":[5,7]} saves two entries
     * and {"uids":[]} empties the list, while a reply without uids leaves the store unchanged.
     */
    private fun query(func: String, save: (List<Long>) -> Unit) = ProviderRpc.send("Relation", func, emptyMap<String, Any>()) { reply ->
        JsonUtil.fromJson(reply, Uids::class.java)?.uids?.let(save)
    }
}
