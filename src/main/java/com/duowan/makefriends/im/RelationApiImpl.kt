package com.duowan.makefriends.im

import app.msg.repository.RelationRepository
import com.duowan.makefriends.common.provider.relation.IRelationApi
import com.duowan.makefriends.provider.ProviderRpc
import com.duowan.xunhuan.relation.api.IFriendsApi

/** Friends and blacklist as the relation store holds them; friend requests go to the server. */
class RelationApiImpl(private val relations: RelationRepository) : IRelationApi, IFriendsApi {
    override fun isFriend(uid: Long): Boolean = relations.friendList.any { it.uid == uid }

    override fun isInBlack(uid: Long): Boolean = relations.blackList.any { it.uid == uid }

    override fun addFriendReq(uid: Long, greeting: String) {
        ProviderRpc.send("Relation", "addFriendReq", mapOf("uid" to uid, "greeting" to greeting))
    }
}
