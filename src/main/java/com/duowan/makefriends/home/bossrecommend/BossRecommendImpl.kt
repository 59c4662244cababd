/*
 * Fetches the boss recommendation reply into two LiveData, the configuration and an unread count
 * with its timestamp. On read it zeroes the count locally before telling the server.
 */
package com.duowan.makefriends.home.bossrecommend

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.core.framework.util.json.JsonUtil
import app.util.RecommendBossMsg
import com.duowan.makefriends.common.provider.home.api.IBossRecommendApi
import com.duowan.makefriends.provider.ProviderRpc

/** The boss recommendations as the server answers them; reading them is told to the server. */
class BossRecommendImpl : IBossRecommendApi {
    private class Reply(
        var config: IBossRecommendApi.BossRecommendConfiguration? = null,
        var count: Int = 0,
        var timestamp: Long = 0L
    )

    private val configuration = MutableLiveData<IBossRecommendApi.BossRecommendConfiguration>()
    private val recommend = MutableLiveData<RecommendBossMsg>()

    override fun getLiveBossConfiguration(): LiveData<IBossRecommendApi.BossRecommendConfiguration> = configuration

    override fun getLiveRecommendBossMsg(): LiveData<RecommendBossMsg> = recommend

    override fun queryBossRecommend() {
        ProviderRpc.send(SERVER, "getBossRecommend", emptyMap<String, Any>()) { text ->
            val reply = JsonUtil.fromJson(text, Reply::class.java) ?: return@send
            // A reply without config leaves the last configuration in place; the count is posted
            // on every reply that parses.
            reply.config?.let { configuration.postValue(it) }
            recommend.postValue(RecommendBossMsg(reply.count, reply.timestamp))
        }
    }

    override fun markBossRecommendRead() {
        // setValue, unlike postValue, must run on the main thread. The count drops to 0 at once,
        // before the server answers, and nothing changes when no reply has arrived yet.
        recommend.value?.let { recommend.value = it.copy(count = 0) }
        ProviderRpc.send(SERVER, "markBossRecommendRead", emptyMap<String, Any>())
    }

    private companion object {
        const val SERVER = "BossRecommend"
    }
}
