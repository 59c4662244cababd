package com.duowan.makefriends.provider

import app.core.intimate.api.data.entity.model.IntimateInfo
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.intimate.IIntimateApi
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.intimate.proto.UserIntimate
import com.duowan.makefriends.intimate.proto.XhIntimateProtoFactory

/** Intimate-relation queries: the configuration, and my intimate list and the relation with a user through the intimate proto queue. */
class IntimateApiImpl : IIntimateApi {
    private val proto by lazy(XhIntimateProtoFactory)

    /** My intimate list as the server last sent it. */
    @Volatile
    var myIntimates: List<UserIntimate> = emptyList()
        private set

    override fun getIntimateConfigReq() = ProviderRpc.send(SERVER, "getIntimateConfig", emptyMap<String, Any>())

    /** The list is always asked of the server; callback, if any, runs once the answer is in. */
    override fun reqMyIntiamteList(forceRefresh: Boolean, callback: (() -> Unit)?) {
        proto.reqIntimateList(ServiceLocator.get(ILogin::class.java).myUid) { list ->
            list?.let { myIntimates = it }
            callback?.invoke()
        }
    }

    override fun reqIntimateInfo(uid: Long, callback: (IntimateInfo?) -> Unit) = proto.reqIntimateInfo(uid, callback)

    private companion object {
        const val SERVER = "Intimate"
    }
}
