/*
 * Keeps the unseen-moment count in LiveData that starts at 0 and changes only when
 * queryUngetMomentListCount gets a reply.
 */
package com.duowan.makefriends.qymoment

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.duowan.makefriends.common.provider.qymoment.IQyRedDotApi
import com.duowan.makefriends.provider.ProviderRpc

/** The unseen-moment count from the Moment server's queryUngetMomentListCount ({} → {count}). */
class QyRedDotImpl : IQyRedDotApi {
    override val ungetMomentCount = MutableLiveData(0)

    override fun queryUngetMomentListCount() {
        // A reply of {"count":3} posts 3, while {} posts 0; a reply that fails to parse is dropped
        // and the last count stays.
        ProviderRpc.send("Moment", "queryUngetMomentListCount", emptyMap<String, Any>()) { reply ->
            runCatching { JSON.parseObject(reply).getIntValue("count") }.onSuccess { ungetMomentCount.postValue(it) }
        }
    }
}
