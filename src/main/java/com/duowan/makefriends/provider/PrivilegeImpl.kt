/*
 * Holds the current user's privileges plus a shared list of privilege configs, filled from the
 * Privilege service's replies. Three per-uid maps hold niello, noble and social VIP info, and each
 * is read under the uid ILogin reports at the time of the read. The init notification sends all
 * three queries. getNielloInfo can also ask for any uid. Server pushes arrive through the Pushes
 * listener, which filters them by the same service name the requests use.
 */
package com.duowan.makefriends.provider

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.lifecycle.MutableLiveData
import app.common.core.framework.util.json.JsonUtil
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.prersonaldata.api.IUserPrivilege
import com.duowan.makefriends.common.prersonaldata.api.IUserSocialVipApi
import com.duowan.makefriends.common.prersonaldata.data.SocialVipInfo
import com.duowan.makefriends.common.prersonaldata.data.data.PrivilegeInfo
import com.duowan.makefriends.common.provider.app.callback.INativeCallback
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.common.provider.xunhuan.api.INielloPrivilege
import com.duowan.makefriends.common.provider.xunhuan.api.INoblePrivilege
import com.duowan.makefriends.common.provider.xunhuan.data.NielloInfo
import com.duowan.makefriends.common.provider.xunhuan.data.NobleGradeConfig
import com.duowan.makefriends.common.provider.xunhuan.data.NobleInfo
import kotlinx.coroutines.flow.MutableStateFlow
import app.core.base.data.feedback.model.noble.NobleChangeBroadcast
import app.core.base.data.feedback.model.noble.NobleGradeChange
import com.duowan.makefriends.common.provider.xunhuan.callback.INoblePrivilegeCallback
import com.hydra.Hydra
import com.irpcservice.DigitGroup
import com.irpcservice.IRPCService
import com.irpcservice.Message
import com.irpcservice.ServiceId
import java.util.concurrent.ConcurrentHashMap

/**
 * The signed-in user's privileges (niello, noble, social VIP), queried once the sign-in has its
 * init info and kept per uid from the replies, so a switched account never shows the last one's;
 * the server's noble change pushes are passed on to their listeners.
 */
class PrivilegeImpl : IUserPrivilege, INielloPrivilege, INoblePrivilege, IUserSocialVipApi,
    INativeCallback.QueryInitInfoNotificationCallback {
    /**
     * Each map is filled only from replies, keyed by the uid that was asked for, and never cleared
     * here.
     */
    private val niello = ConcurrentHashMap<Long, NielloInfo>()
    private val noble = ConcurrentHashMap<Long, NobleInfo>()
    private val socialVip = ConcurrentHashMap<Long, SocialVipInfo>()
    /**
     * The flow handed out by getMySocialVipFlow. It is updated both when that method is called and
     * when the current user's social VIP reply arrives.
     */
    private val mySocialVip = MutableStateFlow<SocialVipInfo?>(null)
    /**
     * Replaced as a whole list by each config reply, and empty until the first one arrives.
     */
    @Volatile private var privilegeConfig = emptyList<PrivilegeInfo>()

    init {
        ServiceLocator.register(this)
        // Pushes is a single shared object and starts listening as soon as this instance is built.
        Hydra.hydra().addMessageListener(Pushes)
    }

    /**
     * One listener per transport: the Privilege server's noble grade changes, the user's own
     * ("nobleChange") and anyone's ("nobleChangeBroadcast"), passed on to INoblePrivilegeCallback.
     */
    private object Pushes : IRPCService.MessageListener {
        /**
         * All three receive overloads send the push to onPush the same way, whatever group it came
         * from.
         */
        override fun onRecv(serviceId: ServiceId?, msg: Message?) = onPush(serviceId, msg)
        override fun onRecv(serviceId: ServiceId?, group: String?, msg: Message?) = onPush(serviceId, msg)
        override fun onRecv(serviceId: ServiceId?, group: DigitGroup?, msg: Message?) = onPush(serviceId, msg)

        private fun onPush(serviceId: ServiceId?, msg: Message?) {
            // Pushes from other services are dropped, and so is a push with no body.
            if (serviceId?.serviceName != SERVER) return
            val json = String(msg?.body?.data ?: return)
            when (serviceId.functionName) {
                "nobleChange" -> ServiceLocator.callback(INoblePrivilegeCallback.INobleChange::class.java)
                    .onNobleChangeNotify(JsonUtil.fromJson(json, NobleGradeChange::class.java))
                "nobleChangeBroadcast" -> JsonUtil.fromJson(json, NobleChangeBroadcast::class.java)?.let {
                    ServiceLocator.callback(INoblePrivilegeCallback.INobleChangeBroadcast::class.java).onNobleChangeBroadcast(it)
                }
            }
        }
    }

    private val myUid get() = ServiceLocator.get(ILogin::class.java).myUid

    override val myNielloInfo: NielloInfo? get() = niello[myUid]

    override fun getNielloInfo(uid: Long, fromCache: Boolean, callback: (NielloInfo?) -> Unit) {
        val cached = niello[uid]
        // Answers synchronously on a cache hit. Otherwise the callback runs once later, with the
        // parsed info, or with null if the request fails or the reply does not parse.
        if (fromCache && cached != null) return callback(cached)
        ProviderRpc.send(SERVER, "queryNielloInfo", mapOf("uid" to uid), { reply ->
            callback(JsonUtil.fromJson(reply, NielloInfo::class.java)?.also { niello[uid] = it })
        }, { callback(null) })
    }

    /**
     * -1 while the current user has no cached niello info.
     */
    override val topLevelMagicCode: Long get() = myNielloInfo?.topLevelType ?: -1L

    override fun makeTopSpanText(text: CharSequence): CharSequence = SpannableString(text).apply {
        // Colors the whole text from index 0 to its length. With EXCLUSIVE_EXCLUSIVE, text
        // inserted later at either edge does not take the color.
        setSpan(ForegroundColorSpan(Color.parseColor("#FFD700")), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    override val invalidateSpeed: Long = 100L

    override val myNobleInfoCache: NobleInfo? get() = noble[myUid]
    /**
     * Lazy, so the config request goes out only on the first access and only once. If that reply
     * fails, the LiveData stays empty.
     */
    override val gradeConfigLiveData by lazy {
        MutableLiveData<List<NobleGradeConfig>>().also { live ->
            ProviderRpc.send(SERVER, "queryNobleGradeConfig", emptyMap<String, Any>()) { reply ->
                JsonUtil.fromJson(reply, Array<NobleGradeConfig>::class.java)?.let { live.postValue(it.toList()) }
            }
        }
    }

    /**
     * Every call overwrites the flow with the current uid's cached entry, or null, so after an
     * account switch the flow no longer shows the previous user's value.
     */
    override fun getMySocialVipFlow() = mySocialVip.apply { value = socialVip[myUid] }

    override suspend fun getUserIsCertReq(uid: Long): com.duowan.makefriends.common.prersonaldata.data.UserCert? =
        ProviderRpc.await(SERVER, "getUserIsCertReq", mapOf("uid" to uid))?.let { JsonUtil.fromJson(it, com.duowan.makefriends.common.prersonaldata.data.UserCert::class.java) }

    override fun sendQueryPrivilegeConfig() = ProviderRpc.send(SERVER, "queryPrivilegeConfig", emptyMap<String, Any>()) { reply ->
        JsonUtil.fromJson(reply, Array<PrivilegeInfo>::class.java)?.let { privilegeConfig = it.toList() }
    }

    override fun getPrivilegeById(typeId: Long, subId: Long, fromServer: Boolean): PrivilegeInfo? =
        privilegeConfig.firstOrNull { it.id?.typeId == typeId && it.id.subId == subId }
            .also { if (it == null && fromServer) sendQueryPrivilegeConfig() }

    override fun onQueryInitInfoNotification() {
        // Captured so each of the three replies is stored under the uid that was asked for.
        val uid = myUid
        val args = mapOf("uid" to uid)
        ProviderRpc.send(SERVER, "queryNielloInfo", args) { reply ->
            JsonUtil.fromJson(reply, NielloInfo::class.java)?.let { niello[uid] = it }
        }
        ProviderRpc.send(SERVER, "queryNobleInfo", args) { reply ->
            JsonUtil.fromJson(reply, NobleInfo::class.java)?.let { noble[uid] = it }
        }
        ProviderRpc.send(SERVER, "querySocialVip", args) { reply ->
            JsonUtil.fromJson(reply, SocialVipInfo::class.java)?.let {
                socialVip[uid] = it
                // Posted to the flow only if that uid is still the signed-in user when the reply
                // arrives.
                if (uid == myUid) mySocialVip.value = it
            }
        }
    }

    private companion object {
        /**
         * Names the service for every request and is also the filter applied to incoming pushes.
         */
        const val SERVER = "Privilege"
    }
}
