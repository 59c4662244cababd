/*
 * Wraps the svc SDK for the rest of the app. `init` sets up logging and registers the data handler
 * and login watcher. It then starts the SDK with either default or configured addresses, and in a
 * coroutine reads the remote "hydraSetting" config to decide whether a `SvcClient` takes over some
 * app ids. `send` and `sendRpc` route each call to `svcClient` when it contains the app id, and to
 * the `ISvc` otherwise. Callback lists change only through posts to the `YYSdkHandlerThread`
 * handler, so an add or remove takes effect later on that thread. `channelState`, `svcReady` and
 * `readyCallbacks` are driven by `SvcConnectStatusNotify`.
 */
package com.duowan.makefriends.sdkp.svc

import com.duowan.makefriends.common.appdir.api.IAppDirApi
import com.duowan.makefriends.common.log.ILogApi
import com.duowan.makefriends.common.provider.app.ILoginMetricsReport
import com.duowan.makefriends.common.provider.http.bossconfig.IBossConfig
import com.duowan.makefriends.common.provider.sdkmiddleware.callback.SvcCallbacks
import com.duowan.makefriends.common.provider.settings.ISetting
import com.duowan.makefriends.common.svc.SvcApp
import app.context.AppContextHolder
import com.duowan.makefriends.framework.util.SignalConfigPref
import com.duowan.makefriends.sdkp.login.LoginApi
import com.duowan.makefriends.sdkp.login.RunTimeCallback
import com.duowan.makefriends.sdkp.thread.YYSdkHandlerThread
import com.dw.mobile.YYHandlerMgr
import com.dwsvc.outlet.ISvc
import com.dwsvc.report.ILog

import java.nio.charset.Charset
import java.util.concurrent.CopyOnWriteArrayList

import net.slog.SLogger

import org.json.JSONObject

import base.log.Logger
import logging.factory.SLoggerFactory
import base.service.rpc.RpcResponder
import lib.coroutine.scope.appScope

import core.svcsdk.api.ISVCSDKMgr
import core.svcsdk.api.SvcEvents
import core.svcsdk.api.SvcRequests
import app.protocol.messages.ProtocolTypes
import core.svcsdk.log.SvcLog
import core.app.module.config.pref.ConfigLocator
import app.core.service.ServiceLocator
import core.app.module.hydra.sdk.log.SdkLogHelper
import core.app.module.hydra.client.SvcClient
import core.app.module.hydra.client.ChannelStateNotifier
import kotlinx.coroutines.launch

object SvcApi {
    const val TAG = "SvcApi"

    /**
     * Copy-on-write, so `SvcDataHandler` can iterate it while add and remove posts change it. The
     * same list instance is handed to `SvcClient` in `init`.
     */
    internal val dataCallbacks = CopyOnWriteArrayList<(appId: Int, data: ByteArray) -> Unit>()
    /**
     * Only handed to `SvcClient`; nothing in this object invokes these receivers itself.
     */
    private val requestCallbacks = CopyOnWriteArrayList<(uri: String, serviceName: String, sid: Long, bytes: ByteArray, channel: RpcResponder) -> Unit>()

    /**
     * Set once in `init`. While it is null, the `isLogin` checks fail, so the send methods return
     * -1 and `tryEmitSvcReadyWithLogin` emits nothing.
     */
    private var loginCallback: RunTimeCallback? = null

    /**
     * Stays null until the coroutine in `init` finishes, and is only created when `isUseHydra` is
     * true. While null, every `containsApp` check is false and all traffic goes through `svc`.
     */
    internal var svcClient: SvcClient? = null

    private var svc: ISvc? = null

    @Volatile
    var channelState: Int = 0
        internal set

    /**
     * Makes repeated `init` calls return at once.
     */
    @Volatile
    private var initialized = false

    internal val notifier = ChannelStateNotifier()
    internal var svcReady = false
    /**
     * `svcReadyPending` and `connectPending` are one-shot flags, so each metric is reported at
     * most once per process.
     */
    private var svcReadyPending = true
    private var connectPending = true

    fun isSvcReady() = svcReady

    /**
     * Changed only via posts to the SDK handler thread. Run by `SvcConnectStatusNotify` each time
     * the channel state becomes 2.
     */
    internal val readyCallbacks = ArrayList<() -> Unit>()
    private val mYYHandler = SvcDataHandler()
    val connectStatusNotify: (SvcEvents.ChannelState) -> Unit = SvcConnectStatusNotify
    private val handlerMgr = YYHandlerMgr()

    var logger: SLogger? = null
        private set

    fun init(loginCallback: RunTimeCallback) {
        if (initialized) {
            return
        }
        initialized = true
        // Registered before anything else so later `ServiceLocator` lookups can find this object.
        ServiceLocator.register(this)
        Logger.info(TAG, "init")
        SvcApi.loginCallback = loginCallback
        // `SvcLog` gets its logger before the SDK is initialised, so SDK log output during init is
        // captured.
        initLogger()
        Logger.info(TAG, "initSvcLog result:${logger != null}")
        logger?.info("start======")

        svc = ISVCSDKMgr.instance().svc()
        // The data handler is added to the manager and the manager is watched before SDK init.
        handlerMgr.add(mYYHandler)
        svc?.watch(handlerMgr)
        val udbSdkLogDir = ServiceLocator.get(IAppDirApi::class.java).getUdbSdkLogDir()
        // Only test-server builds may override the addresses; otherwise the map passed to init is
        // null.
        if (ServiceLocator.get(ISetting::class.java).isTestServer) {
            if (ConfigLocator.getPref(SignalConfigPref::class.java).getUseDefault()) {
                ISVCSDKMgr.instance().init(AppContextHolder.getContext(), SdkLogHelper.createLogConfig(udbSdkLogDir), null)
                Logger.info(TAG, "ISVCSDKMgr init end")
            } else {
                try {
                    val map = hashMapOf<Byte, ProtocolTypes.ApAddress>()
                    // A value such as "host:1234" splits into ip "host" and port "1234" and goes
                    // under key 1. Fewer than two parts leaves key 1 unset; parts after the second
                    // are ignored.
                    val splitSignal = ConfigLocator.getPref(SignalConfigPref::class.java).getSignalConfig().split(":")
                    if (splitSignal.size > 1) {
                        ProtocolTypes.ApAddress(splitSignal[0], splitSignal[1]).also {
                            Logger.info(TAG, "use config signal detail ======${it.ip} ${it.port}")
                            map[1] = it
                        }
                    }
                    // Same parsing as the signal config, but stored under key 2. If both values
                    // lack a colon, an empty map is passed.
                    val splitSvc = ConfigLocator.getPref(SignalConfigPref::class.java).getSvcConfig().split(":")
                    if (splitSvc.size > 1) {
                        ProtocolTypes.ApAddress(splitSvc[0], splitSvc[1]).also {
                            Logger.info(TAG, "use config svc detail ======${it.ip} ${it.port}")
                            map[2] = it
                        }
                    }
                    ISVCSDKMgr.instance().init(AppContextHolder.getContext(), SdkLogHelper.createLogConfig(udbSdkLogDir), map)
                    Logger.info(TAG, "ISVCSDKMgr init end")
                } catch (e: Throwable) {
                    Logger.error(TAG, "set signal config error", e)
                    ConfigLocator.getPref(SignalConfigPref::class.java).setUseDefault(true)
                    ISVCSDKMgr.instance().init(AppContextHolder.getContext(), SdkLogHelper.createLogConfig(udbSdkLogDir), null)
                    Logger.info(TAG, "ISVCSDKMgr init end")
                }

            }
        } else {
            ISVCSDKMgr.instance().init(AppContextHolder.getContext(), SdkLogHelper.createLogConfig(udbSdkLogDir), null)
            Logger.info(TAG, "ISVCSDKMgr init end")
        }
        // The login watcher is attached after init, which is when `login()` is called on the
        // initialised manager.
        ISVCSDKMgr.instance().login()?.watch(SvcWatcher)
        // Runs asynchronously, so `init` returns before `svcClient` exists; sends made meanwhile
        // go through `svc`.
        appScope.launch {
            val bossConfig = ServiceLocator.get(IBossConfig::class.java)
            val hydraSettingConfig = bossConfig.getXhAppConfigSuspend("hydraSetting", JSONObject::class.java)?.data
            // Defaults to true when the config or its "isUseHydra" key is missing, so a missing
            // config still creates `SvcClient`.
            var isUseHydra = true
            if (hydraSettingConfig != null) {
                val json = hydraSettingConfig

                isUseHydra = json.optBoolean("isUseHydra", true)
            }

            val appidList = mutableListOf<Long>()
            val appidJsonArray = hydraSettingConfig?.optJSONArray("appids")
            val appidLength = appidJsonArray?.length() ?: 0
            // Each entry is read as a string and converted with `toLong`. A non-numeric entry
            // throws and ends the coroutine before `svcClient` is created.
            for (i in 0 until appidLength) {
                appidJsonArray?.getString(i)?.let {
                    appidList.add(it.toLong())
                }
            }
            // These are written whether or not hydra is used.
            SvcApp.testAppids = appidList.toList()
            SvcApp.testIsUseHydra = isUseHydra
            val blackList = mutableListOf<String>()
            val blackListJsonArray = hydraSettingConfig?.optJSONArray("black_list")
            val length = blackListJsonArray?.length() ?: 0
            for (i in 0 until length) {
                blackListJsonArray?.getString(i)?.let {
                    blackList.add(it)
                }
            }

            // `svcClient` is only assigned here; when `isUseHydra` is false it stays null.
            if (isUseHydra) {
                svcClient = SvcClient(LoginApi.rpcService, dataCallbacks, requestCallbacks)
                svcClient!!.setHydraConfig(isUseHydra, appidList, blackList)
            }
            Logger.info(TAG, "get hydra config ${isUseHydra} ${appidList}")
        }
    }

    /**
     * Sets up a `SLogger` bound to the signal log binder and installs an `ILog` adapter into
     * `SvcLog`. The adapter reads `logger` on every call, so calling this again redirects SDK
     * logging to the new logger.
     */
    fun initLogger() {
        logger = SLoggerFactory.create("dwsvc", ServiceLocator.get(ILogApi::class.java).getSignalLogBinder())
        Logger.info(TAG, "initSvcLog=========")
        SvcLog.setLogger(object : ILog {

            override fun debug(tag: String?, msg: String?) {
                logger?.debug(tag, msg)
            }

            override fun error(tag: String?, msg: String?) {
                logger?.error(tag, msg)
            }

            override fun info(tag: String?, msg: String?) {
                logger?.info(tag, msg)
            }

            override fun verbose(tag: String?, msg: String?) {
                logger?.verbose(tag, msg)
            }

            override fun warn(tag: String?, msg: String?) {
                logger?.warn(tag, msg)
            }

            override fun error(tag: String?, msg: String?, throwable: Throwable?) {
                logger?.error(tag, msg, throwable)
            }
        })
    }

    /**
     * Reports `onSvcConnected` only on the first call; later calls do nothing.
     */
    fun notifySvcConnected() {
        if (connectPending) {
            connectPending = false
            ServiceLocator.get(ILoginMetricsReport::class.java).onSvcConnected()
        }
    }

    /**
     * Duplicates are rejected by equality, so the same lambda instance must be passed to
     * `removeReadyCallback`.
     */
    fun addReadyCallback(call: () -> Unit) {
        YYSdkHandlerThread.handler().post {
            if (!readyCallbacks.contains(call)) {
                readyCallbacks.add(call)
            }
        }
    }
    fun removeReadyCallback(call: () -> Unit) {
        YYSdkHandlerThread.handler().post {
            readyCallbacks.remove(call)
        }
    }

    /**
     * One-shot like `notifySvcConnected`; only the first call reports `onSvcReadyResult`.
     */
    fun notifySvcReadyResult() {
        if (svcReadyPending) {
            svcReadyPending = false
            ServiceLocator.get(ILoginMetricsReport::class.java).onSvcReadyResult()
        }
    }

    /**
     * Fires both `SvcCallbacks.SvcReady` and `SvcApiCallback.SvcReady` only when logged in;
     * otherwise it emits nothing.
     */
    fun tryEmitSvcReadyWithLogin() {
        Logger.info(TAG, "tryEmitSvcReadyWithLogin")
        if (loginCallback?.isLogin() == true) {
            Logger.info(TAG, "==> sendSvcReady")
            ServiceLocator.callback(SvcCallbacks.SvcReady::class.java).onSvcReady()
            ServiceLocator.callback(SvcApiCallback.SvcReady::class.java).onSvcReady()
        }
    }

    /**
     * Posted to the SDK handler thread; a receiver already in the list is not added twice.
     */
    fun addDataCallback(receiver: (appId: Int, data: ByteArray) -> Unit) {
        YYSdkHandlerThread.handler().post {
            if (!dataCallbacks.contains(receiver)) {
                dataCallbacks.add(receiver)
            }
        }
    }

    fun removeDataCallback(receiver: (appId:Int, data: ByteArray) -> Unit) {
        YYSdkHandlerThread.handler().post {
            dataCallbacks.remove(receiver)
        }
    }

    /**
     * Same post and de-duplication as `addDataCallback`, applied to the list `SvcClient` receives.
     */
    fun addRequestCallback(receiver: (serviceName: String, businessUri:String, sid: Long, data: ByteArray, reply: RpcResponder) -> Unit) {
        YYSdkHandlerThread.handler().post {
            if (!requestCallbacks.contains(receiver)) {
                requestCallbacks.add(receiver)
            }
        }
    }

    fun removeRequestCallback(receiver: (serviceName: String, businessUri:String, sid: Long, data: ByteArray, reply: RpcResponder) -> Unit) {
        YYSdkHandlerThread.handler().post {
            requestCallbacks.remove(receiver)
        }
    }

    /**
     * Subscribes one group with every `SvcApp` id except 0, ids owned by `svcClient`, and the gift
     * app. For example, ids 0, 10, 20 with `svcClient` containing 20 give [10].
     */
    fun joinGroup(groupType: Long, groupId: Long) {
        val group = mutableListOf<SvcRequests.GroupAppIds>()
        SvcRequests.GroupAppIds().let { appIds ->

            val array = SvcApp.values().asSequence()
                .map { it.appId }
                .toList()
                .filter { appId ->
                    appId != 0 && svcClient?.containsApp(appId) != true && !isGiftApp(appId)
                }
                .toIntArray()
            appIds.mAppIds = array
            Logger.info(TAG, "joinGroup: appids: ${array.asList()} ")
            appIds.groupId = groupId
            appIds.groupType = groupType
            group.add(appIds)
        }
        svc?.subScribeGroupAndAppId(group.toTypedArray())
        Logger.info(TAG, "joinGroup: type:$groupType id:$groupId ")
    }

    fun isGiftApp(appId: Int): Boolean {
        return appId == SvcApp.GiftAppId.appId
    }

    /**
     * Unsubscribes every non-zero `SvcApp` id, without excluding the `svcClient` or gift ids that
     * `joinGroup` leaves out.
     */
    fun leaveGroup(groupType: Long, groupId: Long) {
        val group = mutableListOf<SvcRequests.GroupAppIds>()
        SvcRequests.GroupAppIds().let { appIds ->
            SvcApp.values().asSequence()
                .map { it.appId }
                .toList()
                .filter { it != 0 }
                .run {
                    appIds.mAppIds = toIntArray()
                    Logger.info(TAG, "leaveGroup: appids: ${appIds.mAppIds.asList()} ")
                }
            appIds.groupId = groupId
            appIds.groupType = groupType
            group.add(appIds)
        }
        svc?.unSubScribeGroupAndAppId(group.toTypedArray())
        Logger.info(TAG, "leaveGroup: type:$groupType id:$groupId ")
    }

    /**
     * Group subscription through `svcClient` only; it does nothing while `svcClient` is null.
     */
    fun subscribeGroup(type: Long, id: Long) {
        svcClient?.subscribeGroup(type, id)
    }

    fun unsubscribeGroup(type: Long, id: Long) {
        svcClient?.unsubscribeGroup(type, id)
    }

    /**
     * Returns -1 when not logged in. On the `svcClient` path, a null result also gives -1. On the
     * `ISvc` path the code is whatever `sendRequest` returns, stays -1 when `svc` is null, and any
     * non-zero code is logged.
     */
    fun send(appId: Int, os: Long, from: Long, msg: ByteArray): Int {
        Logger.info(TAG, "send appId $appId ")
        var code = -1
        if (loginCallback?.isLogin() != true) {
            Logger.error(TAG, "send appId:$appId not login")
            return code
        }
        if (svcClient?.containsApp(appId) == true) {
            code = svcClient?.send(appId, msg, "")?.toInt() ?: -1
        } else {
            svc?.sendRequest(
                SvcRequests.Request(appId, os, from, msg)
            )?.let {
                code = it
            }
            if (code != 0) {
                Logger.info(TAG, "send appId:$appId code:$code")
            }
        }
        return code
    }

    fun isHydraApp(appId: Int): Boolean {
        return svcClient?.containsApp(appId) ?: false
    }

    /**
     * Same login gate and `svcClient` routing as `send`. On the `ISvc` path, `businessUri` is
     * UTF-8 encoded into the request and `code` keeps its initial 0.
     */
    fun sendRpc(appId: Int, os: Long, from: Long, msg: ByteArray, businessUri: String): Int {
        Logger.info(TAG, "send appId $appId businessUri ${businessUri}")
        var code = 0
        if (loginCallback?.isLogin() != true) {
            Logger.error(TAG, "send appId:$appId businessUri:${businessUri} not login")
            return -1
        }
        if (svcClient?.containsApp(appId) == true) {
            code = svcClient?.send(appId, msg, businessUri)?.toInt() ?: -1
        } else {
            svc?.rpc(
                SvcRequests.Request(appId, os, from, msg, null, 0, businessUri.toByteArray(Charset.forName("utf-8")))
            )
        }
        return code
    }

    /**
     * Goes only through `svcClient` with app id 0. It returns -1 when not logged in or when
     * `svcClient` is null.
     */
    fun sendServiceRequest(sid: Long, serviceName: String, functionName: String, msg: ByteArray, businessUri: String): Int {
        Logger.info(TAG, "send serviceName:${serviceName} $functionName businessUri ${businessUri}")
        if (loginCallback?.isLogin() != true) {
            Logger.error(TAG, "send serviceName:${serviceName} $functionName businessUri:${businessUri} not login")
            return -1
        }
        return svcClient?.send(0, msg, businessUri, serviceName, functionName, sid)?.toInt() ?: -1
    }
}
