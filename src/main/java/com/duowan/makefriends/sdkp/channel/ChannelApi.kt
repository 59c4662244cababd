/*
 * Wraps one channel-service instance to join and leave voice channels, send room chat messages and
 * toggle chat settings for the current sub channel, keeping the current channel's ids in
 * object-level state. A join goes from innerJoin to innerJoinAwait to onJoinResult: the await step
 * records sid, ssid and the inChannel flag on success. onJoinResult then registers broadcasts,
 * subscribes the ssid group and fires the success or failure callback. Leaving notifies other
 * services, clears inChannel, unsubscribes and exits the channel, clearing the stored ids only
 * when they still match the channel being left. Outgoing messages are enriched with the sender's
 * profile data before going through the IM bridge.
 */
package com.duowan.makefriends.sdkp.channel

import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import app.room.RoomChannelIds
import app.common.core.data.room.model.JoinResult
import app.common.core.data.room.model.result.ChannelResultInfo
import app.common.core.sdk.config.AppConfig
import app.common.core.framework.util.json.JsonUtil
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.appdir.api.IAppDirApi
import com.duowan.makefriends.common.prersonaldata.IGrownInfoApi
import com.duowan.makefriends.common.prersonaldata.IPersonal
import com.duowan.makefriends.common.prersonaldata.IUserSystemTagApi
import com.duowan.makefriends.common.prersonaldata.api.IUserSocialVipApi
import com.duowan.makefriends.common.provider.app.data.JoinChannelResult
import com.duowan.makefriends.common.provider.imbridge.IImBridgeProvider
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.common.provider.sdkmiddleware.api.ISvc
import com.duowan.makefriends.common.provider.sdkmiddleware.api.ITurnoverApi
import com.duowan.makefriends.common.provider.xunhuan.api.INielloPrivilege
import com.duowan.makefriends.common.provider.xunhuan.api.INoblePrivilege
import com.duowan.makefriends.common.provider.xunhuan.data.Emoji
import com.duowan.makefriends.common.provider.xunhuanroom.api.IRoomConfigApi
import com.duowan.makefriends.framework.data.CZ
import com.duowan.makefriends.framework.data.RoomMessagePassThrough
import com.duowan.makefriends.sdkp.login.LoginApi
import com.hummer.im.model.chat.Message
import com.hummer.im.model.chat.contents.Text
import com.hummer.im.model.id.ChatRoom
import kotlinx.coroutines.launch
import net.slog.composor.LogLevel
import net.slog.file.OkLogFileDispatcher
import net.telrira.lib.tryEx
import net.telrira.lib.tryExAwait
import lib.coroutine.scope.appScope
import base.log.Logger
import support.log.LoggerCreator
import support.log.config.LogConfigBuilder
import support.log.config.output.LogcatAppender
import tv.athena.live.voice.channel.ChannelService
import tv.athena.live.voice.channel.Result

object ChannelApi {


    private const val TAG = "ChannelApi"

    /**
     * Key under which the serialized pass-through profile is stored in the ext map; toString()
     * yields the decimal text "3001", not the hex form.
     */
    private const val PASS_THROUGH_KEY = 0xBB9

    /**
     * Returned unchanged by getSubKey; nothing else in this object reads it.
     */
    private const val SUB_KEY = 3005

    // sid reported by the channel server after a successful join
    @Volatile
    private var channelInfoSid: Long = 0
    /**
     * Requested top sid of the last successful join; set by innerJoinAwait and reset to 0 only by
     * a leave whose ids match.
     */
    private var channelSid: Long = 0
    private var channelSsid: Long = 0

    private var channelService: ChannelService? = null
    /**
     * True from a successful enterChannel until a leave; innerJoin checks it to delay a new join
     * by 100 ms.
     */
    private var inChannel = false

    @Volatile
    private var counter = 1L

    /**
     * Group type passed to the leave calls; it is always 2.
     */
    private val groupType: Long by lazy { 2L }

    /**
     * Last join scheduled with a delay, kept so a newer innerJoin can cancel it before it runs.
     */
    private var joinRunnable: Runnable? = null


    /**
     * File sink for the channel SDK log with a "channel_" file prefix and a max file size of 2 *
     * 1024 * 1024 = 2,097,152 bytes; initChannel and getDispatcher share this one instance.
     */
    private val logDispatcher = OkLogFileDispatcher(
        ServiceLocator.get(IAppDirApi::class.java).channelSdkLogDir,
        "channel_",
        maxFileSize = 2 * 1024 * 1024L,
        level = LogLevel.Debug
    )

    // creates the channel service on first access
    private val mChannelService: ChannelService?
        get() {
            tryEx {
                if (channelService == null) {
                    channelService = ChannelService()
                }
            }
            // Every caller uses ?. on this value, so a null service turns each call into a no-op.
            return channelService
        }

    /**
     * These are the ids the caller passed to the join, not the ids the server returned.
     */
    val topSid: Long
        get() = channelSid

    val subSid: Long
        get() = channelSsid


    //============================================================================
    fun initChannel() {

        kotlin.run {
            Logger.info(TAG, "init channel")
            // Registering the object lets other modules look it up through ServiceLocator.
            ServiceLocator.register(this)
            Logger.info(TAG, "init binder")
            val logCnf = LogConfigBuilder()
            logCnf.add(LogcatAppender())
            logCnf.add(logDispatcher)
            logCnf.level(LogLevel.Debug)
            val logConfig = logCnf.build()

            Logger.info(TAG, "init binder end")
            val log = LoggerCreator.create("channelsdk", logConfig)
            // Each proxy level joins tag, method and message with spaces into the "channelsdk"
            // logger, which writes to logcat and to logDispatcher at Debug level. For example, tag
            // "Room", method "enter" and msg "ok" become "Room enter ok".
            mChannelService?.setLog(
                object : ILogProxy {
                    override fun v(tag: String, method: String, msg: String) {
                        log.v("$tag $method $msg")
                    }

                    override fun i(tag: String, method: String, msg: String) {
                        log.i("$tag $method $msg")
                    }

                    override fun d(tag: String, method: String, msg: String) {
                        log.d("$tag $method $msg")
                    }

                    override fun w(tag: String, method: String, msg: String) {
                        log.w("$tag $method $msg")
                    }

                    override fun e(tag: String, method: String, msg: String) {
                        log.e("$tag $method $msg")
                    }
                }
            )
        }
    }

    fun nextContext(): Long {
        ++counter
        return counter
    }

    fun getDispatcher(): OkLogFileDispatcher {
        return logDispatcher
    }

    fun setCurrSubChannelTextChatEnable(enable: Boolean) {
        Logger.info(TAG, "setCurrSubChannelTextChatEnable $enable")
        // The ids are read inside the coroutine, so the call targets whatever channel is current
        // when it runs, not when it was requested.
        appScope.launch {
            mChannelService?.setSubChannelTextChatEnable(channelSid.toString(), channelSsid.toString(), enable)
        }
    }

    fun setCurrSubChannelUserTextChatEnable(enable: Boolean, uid: Long) {
        Logger.info(TAG, "setCurrSubChannelUserTextChatEnable $enable uid $uid")
        appScope.launch {
            mChannelService?.setSubChannelUserTextChatEnable(channelSid.toString(), channelSsid.toString(), uid, enable)
        }
    }

    /**
     * The text goes to the chat room keyed by ssid; sid is only stored as moonTid by
     * sendMessageWithExtras.
     */
    fun sendChatMessage(sid: Long, ssid: Long, text: String, extInfo: SparseArray<String>?) {
        appScope.launch {
            sendMessageWithExtras(sid, ssid, Message(ChatRoom(ssid), Text(text)), extInfo)
        }
    }

    fun sendChatEmoji(sid: Long, ssid: Long, emoji: Emoji, extInfo: SparseArray<String>?) {
        appScope.launch {
            // The emoji is sent as its JSON form inside a plain text body.
            sendMessageWithExtras(sid, ssid, Message(ChatRoom(ssid), Text(JsonUtil.toJson(emoji))), extInfo)
        }
    }

    fun requestCurrSubChannelDisableInfo() {
        Logger.info(TAG, "requestCurrSubChannelDisableInfo subSid:$subSid topSid:$topSid")
        appScope.launch {
            mChannelService?.requestSubChannelDisableInfo(channelSid.toString(), channelSsid.toString())
        }
    }

    fun requestCurrSubChannelChatCtrl() {
        Logger.info(TAG, "requestCurrSubChannelChatCtrl subSid:$subSid topSid:$topSid")
        appScope.launch {
            mChannelService?.requestSubChannelChatCtrl(channelSid.toString(), channelSsid.toString())
        }
    }

    fun changeAppForeground(isForeground: Boolean) {
        mChannelService?.changeAppForegroundStatus(isForeground, "")
    }

    /** Pauses (false) or resumes (true) the channel's audio. */
    fun setAudioEnable(enable: Boolean) {
        mChannelService?.setAudioEnable(enable)
    }

    /**
     * Returns the join context at once; the outcome arrives later through the callbacks fired by
     * onJoinResult.
     */
    fun joinChannel(sid: Long, ssid: Long, password: String): Long {
        Logger.info(TAG, "joinChannel sid:$sid ssid:$ssid")
        return innerJoin(sid, ssid, password, null)
    }

    /**
     * Builds a string map from extInfo, adds the sender's serialized profile, nests the map into
     * the message's kvExtra and hands the message to the IM bridge. All profile data comes from
     * cached values, apart from a possible tag fetch.
     */
    suspend fun sendMessageWithExtras(sid: Long, ssid: Long, message: Message, extInfo: SparseArray<String>?) {
        val kv = kotlin.run {
            val map = mutableMapOf<String, String>()
            // SparseArray int keys become decimal strings, for example key 12 maps to "12"; a null
            // extInfo leaves the map empty.
            extInfo?.run { for (i in 0 until size()) map[keyAt(i).toString()] = valueAt(i) }
            map
        }
        val uid = ServiceLocator.get(ILogin::class.java).myUid
        val userInfo = ServiceLocator.get(IPersonal::class.java).getUserInfoCache(uid)
        val nielloInfo = ServiceLocator.get(INielloPrivilege::class.java).myNielloInfo
        val grownInfo = ServiceLocator.get(IGrownInfoApi::class.java).myGrownInfoCache
        val nobleInfo = ServiceLocator.get(INoblePrivilege::class.java).myNobleInfoCache
        val deviceLabels = userInfo?.deviceLabels ?: ArrayList()

        val grownLevel = grownInfo?.level ?: 0L
        val privilegeIds = mutableListOf<MutableList<Long>>()
        grownInfo?.privilegeIds?.forEach { privilegeIds.add(mutableListOf(it.typeId, it.subId, it.expire)) }
        val owningPrivileges = mutableListOf<MutableList<Long>>()
        grownInfo?.owningPrivilegeIdList?.forEach { owningPrivileges.add(mutableListOf(it.typeId, it.subId, it.expire)) }
        // Each privilege becomes a three-item list [typeId, subId, expire]; with no grown info the
        // level is 0 and both lists are empty.
        val cz = CZ(grownLevel, privilegeIds, owningPrivileges)

        // The cached tag map is tried first, and the fetch runs only when the cache yields null
        // for this uid; tagList can still end up null.
        val tagList = ServiceLocator.get(IUserSystemTagApi::class.java).getUserSystemTagMapCache(listOf(uid).toMutableSet())
            ?.get(uid)?.map { it.tagId }
            ?: ServiceLocator.get(IUserSystemTagApi::class.java).fetchUserSystemTagMap(
                listOf(uid).toMutableSet()
            )?.get(uid)?.map { it.tagId }
        val vipLevel = ServiceLocator.get(IUserSocialVipApi::class.java).getMySocialVipFlow().value?.vipLevel

        // The noble value packs grade and level as grade * 10 + level, so grade 3 with level 2
        // gives 32. Missing noble info gives 0, and a missing grade counts as 0.
        val passThrough = RoomMessagePassThrough(
            userInfo?.nickname,
            userInfo?.portrait,
            nielloInfo?.level?.toLong() ?: 0L,
            if (nobleInfo != null) ((nobleInfo.grade?.grade ?: 0) * 10 + nobleInfo.level).toLong() else 0L,
            cz,
            deviceLabels,
            vipLevel ?: 0L,
            tagList
        )

        // Written after the caller's entries, so it overrides any caller value under the same key.
        kv[PASS_THROUGH_KEY.toString()] = JsonUtil.toJson(passThrough)


        // kvExtra may start null, so it is created before the two entries are put.
        if (message.kvExtra == null) {
            message.kvExtra = mutableMapOf()
        }
        // The whole kv map is nested as one JSON string under a single key, while sid travels
        // separately as moonTid.
        message.kvExtra["moonExtInfo"] = JsonUtil.toJson(kv)
        message.kvExtra["moonTid"] = "$sid"
        ServiceLocator.get(IImBridgeProvider::class.java).sendMessage(message)
    }

    /**
     * 加入频道
     */
    fun innerJoin(sid: Long, ssid: Long, password: String, token: ByteArray?): Long {
        // Cancels a delayed join that has not run yet, so only the newest request proceeds.
        joinRunnable?.let { getHandler().removeCallbacks(it) }
        val context = nextContext()
        Logger.info(TAG, "innerJoin context $context inChannel $inChannel")
        // The context is captured so the result and callbacks carry the same id this call returns.
        val runnable = Runnable {
            appScope.launch {
                val res = innerJoinAwait(context, sid, ssid, password, token, null)
                onJoinResult(res.success, res, res.roomId)
            }
        }
        if (inChannel) {
            // give the previous channel a moment to be left before joining the next one
            joinRunnable = runnable
            getHandler().postDelayed(runnable, 100L)
        } else {
            runnable.run()
        }
        return context
    }

    fun getSubKey() = SUB_KEY

    /**
     * Turns a JoinResult into subscriptions and a success callback, or into a failure callback
     * with an error code.
     */
    fun onJoinResult(ret: Boolean, res: JoinResult, roomId: RoomChannelIds) {
        if (ret) {
            // Drops the previous subscription before broadcast registration and the new ssid group
            // subscription.
            mChannelService?.unSubscribe()
            registerBroadcast()
            subscribeSid(roomId.ssid.toString())
            ServiceLocator.callback(ChannelApiCallback.JoinChannelSuccess::class.java).onJoinChannelSuccess(res.context, roomId.subSid, roomId.sid, roomId.ssid)
        } else {
            // A failure whose info still carries the success code is reported with the fail code,
            // and a null info also maps to the fail code, so the fail callback never receives the
            // success value.
            val code = res.info?.run {
                if (code == JoinChannelResult.EJoinChannelResultSuccess.value) JoinChannelResult.EJoinChannelResultFail.value
                else code
            } ?: JoinChannelResult.EJoinChannelResultFail.value
            ServiceLocator.callback(ChannelApiCallback.JoinChannelFail::class.java).onJoinChannelFail(res.context, roomId.subSid, roomId.sid, roomId.ssid, code)
        }
    }

    private fun registerBroadcast() {
        // Runs on the main thread through the shared handler.
        getHandler().post { mChannelService?.registerBroadcast() }
    }

    fun unsubscribeSid(sid: String) {
        // The group name is "lpfm2_" + app id + "_" + sid, the same form subscribeSid uses; sid
        // "88" gives "lpfm2_<appId>_88".
        LoginApi.rpcService.unsubscribeStrGroups(
            mutableListOf("lpfm2_" + AppConfig.getAppId() + "_" + sid),
            { Logger.info(TAG, "unsubscribeSid success $sid") },
            { Logger.info(TAG, "unsubscribeSid fail $sid") }
        )
    }

    fun subscribeSid(sid: String) {
        LoginApi.rpcService.subscribeStrGroups(
            mutableListOf("lpfm2_" + AppConfig.getAppId() + "_" + sid),
            { Logger.info(TAG, "subscribeSid success $sid") },
            { Logger.info(TAG, "subscribeSid fail $sid") }
        )
    }


    /**
     * Joins with an empty password.
     */
    fun joinChannelSimple(sid: Long, ssid: Long): Long {
        return joinChannel(sid, ssid, "")
    }

    /**
     * Unlike joinChannel, it neither cancels a delayed join nor calls onJoinResult, and it returns
     * the result to the caller; forceExitLastChannel is passed to enterChannel.
     */
    suspend fun joinChannelAwait(roomContext: Long, forceExitLastChannel: Boolean, sid: Long, ssid: Long, password: String = "") = innerJoinAwait(
        roomContext, sid, ssid, password, null, forceExitLastChannel
    )


    /**
     * 加入频道
     */
    suspend fun innerJoinAwait(roomContext: Long, sid: Long, ssid: Long, password: String, token: ByteArray?, exitLastChannel: Boolean?): JoinResult {
        // Enters the channel and returns a JoinResult tagged with roomContext, updating this
        // object's channel state only on success.
        Logger.info(TAG, "[innerJoinAwait] QMT join1: active  sid: $sid ssid: $ssid curContext:$roomContext")
        val channelInfo = tryExAwait {
            mChannelService?.enterChannel(ssid.toString(), exitLastChannel, password, token, sid.toString())
        }
        val channelSuccess = channelInfo?.getOrNull()
        Logger.info(TAG, "[innerJoinAwait] enterChannel context:$roomContext，sid:$sid, ssid:$ssid, ChannelInfo.sid:${channelSuccess?.sid}")
        // The state is recorded before returning, so topSid, subSid and inChannel already reflect
        // the new channel when the result arrives.
        if (channelSuccess != null) {
            inChannel = true
            channelSid = sid
            channelSsid = ssid
            channelInfoSid = channelSuccess.sid.toLong()
            var subSid = 0L
            // subSid stays 0 unless the server ssid converts to Long inside tryEx.
            tryEx {
                subSid = channelSuccess.ssid.toLong()
            }
            val roomId = RoomChannelIds(subSid, sid, ssid)
            return JoinResult(roomContext, true, roomId, null)
        }
        val error = channelInfo as? Result.Failure
        Logger.info(TAG, "[innerJoinAwait] innerJoin fail code:${error?.errorCode} message:${error?.errorMessage}")
        // On failure the ids are the requested ones, and the first id is always 0.
        val roomId = RoomChannelIds(0L, sid, ssid)
        // Without a Result.Failure the code falls back to -1 and the message to an empty string.
        val info = ChannelResultInfo(error?.errorCode ?: -1, JoinChannelResult.EJoinChannelResultFail, error?.errorMessage ?: "")
        return JoinResult(roomContext, false, roomId, info)
    }

    /**
     * 离开频道
     */
    fun leaveChannel(roomContext: Long?, sid: Long, ssid: Long, isEnterNew: Boolean = false) {
        // Notifies the bridge, callbacks and group services, clears local state and unsubscribes,
        // then sends the exit request asynchronously unless isEnterNew is set.
        Logger.info(TAG, "leaveChannel sid:$sid ssid:$ssid roomContext:$roomContext")
        val bridge = ServiceLocator.get(IImBridgeProvider::class.java)
        bridge.leaveRoom(ssid)
        ServiceLocator.callback(ChannelApiCallback.OnLeaveChannel::class.java).onLeaveChannel()
        ServiceLocator.get(IRoomConfigApi::class.java).setHighLoad(false)
        ServiceLocator.get(ISvc::class.java).newRpcLeaveGroup(groupType, ssid)
        ServiceLocator.get(ITurnoverApi::class.java).leaveGroup(groupType, ssid)
        ServiceLocator.get(ISvc::class.java).leaveGroup(2L, ssid)
        // Local state is cleared before the exit request, so innerJoin treats the channel as left
        // even if exitChannel later fails.
        inChannel = false
        channelInfoSid = 0L
        unsubscribeSid(ssid.toString())
        getHandler().post { mChannelService?.unSubscribe() }
        // With isEnterNew the exit request is skipped and channelSid and channelSsid are kept.
        if (!isEnterNew) {
            appScope.launch {
                val result = mChannelService?.exitChannel(ssid.toString(), "", sid.toString())
                if (result is Result.Success) {
                    Logger.info(TAG, "leaveChannel success ssid $ssid")
                } else {
                    val failure = result as? Result.Failure
                    Logger.info(TAG, "leaveChannel fail error:${failure?.errorCode} message:${failure?.errorMessage}")
                }
                // The ids are cleared only if they still match, so a channel joined while the exit
                // ran keeps its ids.
                if (ssid == channelSsid && sid == channelSid) {
                    channelSsid = 0L
                    channelSid = 0L
                }
            }
        }
    }

    /**
     * 离开频道
     */
    suspend fun leaveChannelAwait(roomContext: Long?, sid: Long, ssid: Long, isEnterNew: Boolean) {
        // Takes the same steps as leaveChannel but uses leaveRoomSync and waits for exitChannel in
        // the calling coroutine; it also skips the exit when either id is 0.
        Logger.info(TAG, "leaveChannelAwait sid:$sid ssid:$ssid roomContext:$roomContext")
        ServiceLocator.get(IImBridgeProvider::class.java).leaveRoomSync(ssid)
        ServiceLocator.callback(ChannelApiCallback.OnLeaveChannel::class.java).onLeaveChannel()
        ServiceLocator.get(IRoomConfigApi::class.java).setHighLoad(false)
        ServiceLocator.get(ISvc::class.java).newRpcLeaveGroup(groupType, ssid)
        ServiceLocator.get(ITurnoverApi::class.java).leaveGroup(groupType, ssid)
        ServiceLocator.get(ISvc::class.java).leaveGroup(2L, ssid)
        inChannel = false
        channelInfoSid = 0L
        unsubscribeSid(ssid.toString())
        getHandler().post { mChannelService?.unSubscribe() }
        if (isEnterNew || ssid == 0L || sid == 0L) {
            return
        }
        val result = mChannelService?.exitChannel(ssid.toString(), "", sid.toString())
        if (result is Result.Success) {
            Logger.info(TAG, "leaveChannelAwait success ssid $ssid")
        } else {
            val failure = result as? Result.Failure
            Logger.info(TAG, "leaveChannelAwait fail error:${failure?.errorCode} message:${failure?.errorMessage}")
        }
        Logger.info(TAG, "leaveChannelAwait channelSid:$channelSid channelSsid:$channelSsid")
        if (ssid == channelSsid && sid == channelSid) {
            channelSsid = 0L
            channelSid = 0L
        }
    }


    /**
     * Main-looper handler created on first use; delayed joins, broadcast registration and
     * unSubscribe all run through it.
     */
    private val handler = lazy {
        Handler(Looper.getMainLooper())
    }

    private fun getHandler(): Handler = handler.value


}
