package com.duowan.makefriends.relationship

import androidx.lifecycle.LiveData
import com.alibaba.fastjson.JSON
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.relationship.FanAndFollowCallback
import com.duowan.makefriends.common.provider.relationship.IRelationship
import com.duowan.makefriends.framework.viewmodel.SafeLiveData
import com.duowan.makefriends.provider.ProviderRpc
import java.util.concurrent.ConcurrentHashMap

/** Follow and unfollow over the Relation server; a reply with code 0 means accepted. */
class RelationshipImpl : IRelationship {
    private val followed = ConcurrentHashMap.newKeySet<Long>()

    override fun hasFollow(uid: Long) = uid in followed

    override fun followSomeone(uid: Long) = request("follow", uid) {
        followed.add(uid)
        ServiceLocator.callback(FanAndFollowCallback.IFollowCallbaclk::class.java).onFollowResult(uid, true)
    }

    override fun unfollowSomeone(uid: Long) = request("unfollow", uid) { followed.remove(uid) }

    private fun request(func: String, uid: Long, onAccepted: () -> Unit): LiveData<Pair<Long, Boolean>> {
        val result = SafeLiveData<Pair<Long, Boolean>>()
        ProviderRpc.send("Relation", func, mapOf("uid" to uid), { reply ->
            val ok = runCatching { JSON.parseObject(reply).getIntValue("code") == 0 }.getOrDefault(false)
            if (ok) {
                onAccepted()
            }
            result.postValue(Pair(uid, ok))
        }, { result.postValue(Pair(uid, false)) })
        return result
    }
}
