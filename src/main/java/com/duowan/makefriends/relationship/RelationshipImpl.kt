/*
 * Answers whether a uid is followed by checking the local relation store, and sends follow and
 * unfollow requests to the Relation server. Each request returns a new LiveData that gets one
 * (uid, accepted) pair. Only an accepted reply changes the store, and a follow also notifies the
 * IFollowCallbaclk callback.
 */
package com.duowan.makefriends.relationship

import androidx.lifecycle.LiveData
import com.alibaba.fastjson.JSON
import app.core.service.ServiceLocator
import app.msg.repository.RepositoryManager
import com.duowan.makefriends.common.provider.im.database.api.IImRepository
import com.duowan.makefriends.common.provider.relationship.FanAndFollowCallback
import com.duowan.makefriends.common.provider.relationship.IRelationship
import com.duowan.makefriends.framework.viewmodel.SafeLiveData
import com.duowan.makefriends.msg.repository.FollowedUid
import com.duowan.makefriends.provider.ProviderRpc

/**
 * Follow and unfollow over the Relation server; a reply with code 0 means accepted. Whom the user
 * follows is kept in the relation store.
 */
class RelationshipImpl : IRelationship {
    /**
     * Looked up on every use instead of cached; the hard cast throws if the IM repository is not a
     * RepositoryManager.
     */
    private val relations get() = (ServiceLocator.get(IImRepository::class.java) as RepositoryManager).relationRepository

    /**
     * A linear scan of the stored followed list.
     */
    override fun hasFollow(uid: Long) = relations.followedUidList.any { it.uid == uid }

    override fun followSomeone(uid: Long) = request("follow", uid) {
        relations.saveFollowedUid(FollowedUid(uid))
        ServiceLocator.callback(FanAndFollowCallback.IFollowCallbaclk::class.java).onFollowResult(uid, true)
    }

    override fun unfollowSomeone(uid: Long) = request("unfollow", uid) { relations.removeFollowedUid(uid) }

    private fun request(func: String, uid: Long, onAccepted: () -> Unit): LiveData<Pair<Long, Boolean>> {
        val result = SafeLiveData<Pair<Long, Boolean>>()
        // The second lambda handles a failed send and posts the uid as refused.
        ProviderRpc.send("Relation", func, mapOf("uid" to uid), { reply ->
            val ok = runCatching { JSON.parseObject(reply).getIntValue("code") == 0 }.getOrDefault(false)
            // A reply that fails to parse, or has a nonzero code, counts as refused and leaves the
            // store as it was.
            if (ok) {
                // Runs on the thread that delivers the reply, before the result is posted.
                onAccepted()
            }
            result.postValue(Pair(uid, ok))
        }, { result.postValue(Pair(uid, false)) })
        return result
    }
}
