/*
 * Caches other users' data for the rest of the app, one concurrent map per kind of data and keyed
 * by uid. Every query goes to the Personal service through ProviderRpc. Its reply is parsed with
 * JsonUtil or Gson, stored in the matching map, and then posted to a LiveData or passed to a
 * callback. A reply that does not parse changes nothing. Readers such as getUserInfoCache,
 * myGrownInfoCache and getUserSystemTagMapCache only look at the maps and never send a request.
 * The current uid is read from ILogin each time it is needed.
 */
package com.duowan.makefriends.provider

import app.common.core.framework.util.json.JsonUtil
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.prersonaldata.IGrownInfoApi
import com.duowan.makefriends.common.prersonaldata.IPersonal
import com.duowan.makefriends.common.prersonaldata.IUserSystemTagApi
import com.duowan.makefriends.common.prersonaldata.UserInfo
import com.duowan.makefriends.common.prersonaldata.api.IFamilyInfo
import com.duowan.makefriends.common.prersonaldata.data.RecentVisitors
import com.duowan.makefriends.common.prersonaldata.data.UserSystemTag
import com.duowan.makefriends.common.prersonaldata.data.data.GrownInfo
import com.duowan.makefriends.common.provider.app.callback.INativeCallback
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.framework.viewmodel.SafeLiveData
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import java.util.concurrent.ConcurrentHashMap

/**
 * Users' profiles, levels, system tags and the signed-in user's family, each kept per uid from the
 * replies to the queries made here; the own profile is queried once sign-in has its init info.
 */
class PersonalImpl : IPersonal, IGrownInfoApi, IFamilyInfo, IUserSystemTagApi,
    INativeCallback.QueryInitInfoNotificationCallback {
    /**
     * Written by the recent visitors reply and by every profile reply, and read by
     * getUserInfoCache. No entry is ever removed here.
     */
    private val userInfos = ConcurrentHashMap<Long, UserInfo>()
    private val grownInfos = ConcurrentHashMap<Long, GrownInfo>()
    private val tags = ConcurrentHashMap<Long, List<UserSystemTag>>()

    init {
        ServiceLocator.register(this)
    }

    /**
     * Read again at each use, so a query sent after an account switch carries the new uid.
     */
    private val myUid get() = ServiceLocator.get(ILogin::class.java).myUid

    override val myUserInfo = SafeLiveData<UserInfo>()

    override fun getUserInfoCache(uid: Long): UserInfo? = userInfos[uid]

    override val recentVisitors = MutableLiveData<RecentVisitors>()

    /**
     * Volatile because the reply callback writes it while callers read it. The server's count
     * replaces it on each visitors reply.
     */
    @Volatile
    override var unreadNewVisitorCount = 0L
        private set

    override fun queryRecentVisitors() {
        ProviderRpc.send(SERVER, "getRecentVisitors", mapOf("uid" to myUid)) { reply ->
            JsonUtil.fromJson(reply, RecentVisitors::class.java)?.let {
                // Each visitor is cached as a profile as well, so getUserInfoCache can answer for
                // them without a query.
                it.visitors.forEach { user -> userInfos[user.uid] = user }
                unreadNewVisitorCount = it.count
                recentVisitors.postValue(it)
            }
        }
    }

    override fun resetUnreadNewVisitorCount() {
        // Zeroed locally without waiting for a reply. If the server request fails, ProviderRpc
        // only logs it and the local count stays 0.
        unreadNewVisitorCount = 0L
        ProviderRpc.send(SERVER, "resetNewVisitorCount", mapOf("uid" to myUid))
    }

    override fun getUserInfoLD(uid: Long): LiveData<UserInfo> {
        // A new LiveData for each call. It is filled at once from the cache through setValue,
        // which LiveData allows only on the main thread, and later the server's copy is posted.
        // For example, if uid 42 is cached, the observer gets the cached profile first and then
        // the fresh one.
        val data = MutableLiveData<UserInfo>()
        userInfos[uid]?.let { data.value = it }
        ProviderRpc.send(SERVER, "queryUserInfo", mapOf("uid" to uid)) { reply ->
            JsonUtil.fromJson(reply, UserInfo::class.java)?.let {
                userInfos[uid] = it
                data.postValue(it)
            }
        }
        return data
    }

    override fun onQueryInitInfoNotification() {
        // Captured before the request, so the reply is filed under the uid that was asked for even
        // if the account changes while it is in flight.
        val uid = myUid
        ProviderRpc.send(SERVER, "queryUserInfo", mapOf("uid" to uid)) { reply ->
            JsonUtil.fromJson(reply, UserInfo::class.java)?.let {
                userInfos[uid] = it
                myUserInfo.postValue(it)
            }
        }
    }

    override fun updateUserInfo(userInfo: UserInfo, updateNick: Boolean, updatePortrait: Boolean) {
        ProviderRpc.send(SERVER, "updateUserInfo", mapOf("info" to userInfo, "updateNick" to updateNick, "updatePortrait" to updatePortrait)) { reply ->
            JsonUtil.fromJson(reply, UserInfo::class.java)?.let {
                // Cached under the uid the reply carries, not under the argument. myUserInfo is
                // posted only when that uid is the current user.
                userInfos[it.uid] = it
                if (it.uid == myUid) myUserInfo.postValue(it)
            }
        }
    }

    override fun getUserDescriptionReq(activity: android.app.Activity, uid: Long, sex: Int, callback: (List<String>) -> Unit) {
        ProviderRpc.send(SERVER, "getUserDescription", mapOf("uid" to uid, "sex" to sex)) { reply ->
            try {
                // If the reply is not a JSON list of strings, the callback never runs and no error
                // reaches the caller.
                Gson().fromJson<List<String>>(reply, object : TypeToken<List<String>>() {}.type)?.let(callback)
            } catch (e: JsonParseException) {
            }
        }
    }

    override suspend fun getOfficialCertList(uid: Long): List<com.duowan.makefriends.common.prersonaldata.data.UserCert>? =
        ProviderRpc.await(SERVER, "getOfficialCertList", mapOf("uid" to uid))?.let {
            try {
                Gson().fromJson<List<com.duowan.makefriends.common.prersonaldata.data.UserCert>>(it, object : TypeToken<List<com.duowan.makefriends.common.prersonaldata.data.UserCert>>() {}.type)
            } catch (e: JsonParseException) {
                null
            }
        }

    /**
     * Null until a level query for the current uid has been answered.
     */
    override val myGrownInfoCache: GrownInfo? get() = grownInfos[myUid]

    override fun queryUserLevelDetail(uid: Long, callback: () -> Unit) {
        ProviderRpc.send(SERVER, "queryUserLevelDetail", mapOf("uid" to uid)) { reply ->
            JsonUtil.fromJson(reply, GrownInfo::class.java)?.let { grownInfos[uid] = it }
            // Runs after any reply, even one that did not parse. It does not run when the request
            // fails, because the one-callback send has an empty failure handler.
            callback()
        }
    }

    override fun getGrownInfoCallback(uid: Long, fromCache: Boolean, callback: (GrownInfo?) -> Unit) {
        val cached = grownInfos[uid]
        // With fromCache and a cached entry, the callback is answered synchronously. Otherwise it
        // gets whatever the cache holds after the reply, which is the old entry or null if the
        // reply did not parse.
        if (fromCache && cached != null) callback(cached) else queryUserLevelDetail(uid) { callback(grownInfos[uid]) }
    }

    override fun getFamilyInfo(callback: (() -> Unit)?) {
        // The reply content is ignored, and the callback runs only when the request succeeds.
        ProviderRpc.send(SERVER, "getFamilyInfo", mapOf("uid" to myUid)) { callback?.invoke() }
    }

    override fun getUserSystemTagMapCache(uids: MutableSet<Long>): Map<Long, List<UserSystemTag>>? =
        tags.filterKeys { it in uids }.takeIf { it.isNotEmpty() }

    override suspend fun fetchUserSystemTagMap(uids: MutableSet<Long>): Map<Long, List<UserSystemTag>>? {
        val reply = ProviderRpc.await(SERVER, "fetchUserSystemTagMap", mapOf("uids" to uids)) ?: return null
        val map: Map<Long, List<UserSystemTag>>? = try {
            Gson().fromJson(reply, object : TypeToken<Map<Long, List<UserSystemTag>>>() {}.type)
        } catch (e: JsonParseException) {
            null
        }
        // Merges the reply into the cache, so uids missing from the reply keep their earlier tags.
        map?.let { tags.putAll(it) }
        return map
    }

    private companion object {
        const val SERVER = "Personal"
    }
}
