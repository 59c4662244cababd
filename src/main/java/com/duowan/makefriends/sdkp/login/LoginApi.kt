/*
 * Signs a user in and out through the auth SDK held in authCore, then logs the Hydra RPC service
 * in as that user and hands the service token to the svc SDK. The init block subscribes to remote
 * config, routes Hydra logs and installs the RPC event listener. That listener keeps svcConnected
 * current, replays a login that waited for the connection, and calls onLoggedIn once the RPC login
 * lands. Every login entry point runs prepareLogin, which arms a two-minute timeout on
 * mainHandler, before calling authCore. Success, failure, timeout and cancel each clear that
 * timeout and report through LoginCallback notifications or the single eventListener.
 * setupAuthCore (through initAuthCore) must run before any login; until then authCore is null.
 */
package com.duowan.makefriends.sdkp.login

import com.duowan.makefriends.common.provider.app.callback.LgBindMobileSuccessNotify
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.duowan.makefriends.common.ChannelReviewConfig
import com.duowan.makefriends.common.log.ILogApi
import com.duowan.makefriends.common.prersonaldata.IGrownInfoApi
import com.duowan.makefriends.common.prersonaldata.api.IFamilyInfo
import com.duowan.makefriends.common.prersonaldata.api.IUserPrivilege
import com.duowan.makefriends.common.provider.app.AppBackgroundCallback
import com.duowan.makefriends.common.provider.app.IBindPhoneApi
import com.duowan.makefriends.common.provider.app.ILoginMetricsReport
import com.duowan.makefriends.common.provider.app.callback.INativeCallback
import com.duowan.makefriends.common.provider.app.data.LoginResultType
import com.duowan.makefriends.common.provider.gift.INewGiftApi
import com.duowan.makefriends.common.provider.http.bossconfig.IBossConfig
import com.duowan.makefriends.common.provider.intimate.IIntimateApi
import com.duowan.makefriends.common.provider.login.api.IAccountManager
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.common.provider.login.callback.LoginCallback
import com.duowan.makefriends.common.provider.paychat.api.IPayChat
import com.duowan.makefriends.common.provider.sdkmiddleware.api.ILoginSdk
import com.duowan.makefriends.common.provider.settings.ISetting
import com.duowan.makefriends.common.provider.xunhuanroom.api.IActivityConfigApi
import com.duowan.makefriends.common.util.ChannelConfigPref
import com.duowan.makefriends.framework.appinfo.AppInfo
import com.duowan.makefriends.framework.appinfo.ChannelMarketInfo
import app.context.AppContextHolder
import com.duowan.makefriends.framework.util.BootTimer
import com.duowan.makefriends.sdkp.login.domain.LgBindMobileSuccessInfo
import com.duowan.makefriends.sdkp.svc.SvcApi
import com.duowan.makefriends.sdkp.svc.SvcApiCallback
import com.hydra.Hydra
import com.irpcservice.IRPCService
import com.irpcservice.Token
import com.yy.platform.loginlite.AuthConfig
import com.yy.platform.loginlite.AuthCore
import com.yy.platform.loginlite.IAuthCore
import com.yy.platform.loginlite.IHiidoMetricsApi
import com.yy.platform.loginlite.IYYLoginLiteCallback
import com.yy.platform.loginlite.ThirdInfo
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.platform.loginlite.YYInfo
import app.core.service.ServiceLocator
import app.common.core.framework.util.json.JsonUtil
import app.dns.DnsManager
import app.token.TokenSender
import com.duowan.makefriends.sdk.HiidoApi
import core.svcsdk.api.ISVCSDKMgr
import app.common.core.feedback.data.bean.login.LoginResult
import app.common.core.feedback.pref.PrefLocator
import app.common.core.sdk.config.AppConfig
import app.common.core.sdk.config.event.ILoginEvent
import core.svcsdk.api.SvcEvents
import app.util.executor.BackgroundExecutor
import lib.coroutine.scope.appScope
import logging.factory.SLoggerFactory
import base.log.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.slog.SLogger
import net.telrira.lib.tryEx
import org.json.JSONObject
import platform.base.core.registry.ServiceRegistry
import app.rpc.impl.RpcServiceImpl
import tv.athena.service.api.ISvcService

/**
 * One process-wide instance. It implements the app background, svc-ready and bind-mobile callbacks
 * so those notifications arrive here, and init registers it with ServiceLocator.
 */
object LoginApi : AppBackgroundCallback, SvcApiCallback.SvcReady, LgBindMobileSuccessNotify {
    /** rpc service对象*/
    var rpcService: IRPCService
    /**
     * Created in init from the same log binder that the Hydra logger below uses.
     */
    val signalLogger: SLogger?
    @Volatile private var myUid: Long = 0L
    /**
     * Lets initYYService configure the svc service only once per process.
     */
    @Volatile private var svcInitialized = false
    /**
     * Mirrors the RPC connection as reported to onConnectionChanged. It decides whether a LOGED_IN
     * event runs onLoggedIn and whether a login success arms the 30 s svc guard.
     */
    private var svcConnected = false
    /**
     * Steps of the riskPcid lookup: 0 not started, 1 running, 2 pcid available. It is internal so
     * the background step can write it.
     */
    @Volatile internal var loginState = 0
    /**
     * True from a login success until logout2, resetLoginState or handleCreditInvalid; onLoggedIn
     * runs only while it is set.
     */
    @Volatile private var loggedIn = false
    private val tokenSender = TokenSender()
    /**
     * Makes the post-login queries in onLoggedIn run once per session; logout2 and resetLoginState
     * clear it again.
     */
    private var initInfoQueried = false
    /**
     * Uid of the latest credit login; handleCreditInvalid clears the stored password of this
     * account.
     */
    var creditUid: Long = 0
    /**
     * Set by sendAfterBindMobileLogin; a prepareLogin(true) call from any other login clears it.
     */
    private var bindMobileInfo: LgBindMobileSuccessInfo? = null
    /**
     * The only listener; setEventListener replaces it, and every notify call is skipped while it
     * is null.
     */
    private var eventListener: LoginEventListener? = null
    /**
     * Set to true by user-started logins and to false by the bind-mobile login.
     */
    var loginInProgress = true
    /** A credit login that waits for the svc connection; onConnectionChanged runs it once it is up. */
    @Volatile private var loginPending = false
    /**
     * Uid and credit replayed by onConnectionChanged; only the latest pending pair is kept.
     */
    private var pendingCredit = Pair("", "")
    private val retryLimit = 200
    /**
     * 2 × 60 × 1000 = 120000 ms before loginTimeoutTask fires.
     */
    internal val loginTimeoutMs = 2 * 60 * 1000L
    /**
     * Starts false, so login() passes no retry to LoginFailedCallback until something sets it.
     */
    internal var loginRetry = false
    /**
     * Both timeouts are posted here, so they run on the main thread.
     */
    internal val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Kept as one instance so that removeCallbacks cancels exactly the pending timeout posted by
     * prepareLogin or loginWithCredit.
     */
    internal val loginTimeoutTask = object : Runnable {
        override fun run() {
            onTimeout("登录超时")
        }
    }
    private val svcTimeoutTask = SvcTimeoutRunnable
    /**
     * Stays null until setupAuthCore runs AuthCore.init; every caller goes through ?. or checks
     * for null.
     */
    var authCore: IAuthCore? = null
        private set
    internal val TAG = "LoginApi"
    init {
        ServiceLocator.register(this)
        // Each config key gets its own consumer, and the error consumers are shared as written.
        ServiceLocator.get(IBossConfig::class.java)
                .getXhAppConfig("loginTimeoutReport", JSONObject::class.java, null)
                .subscribe(ReportConfigConsumer, ConfigErrorConsumer)
        ServiceLocator.get(IBossConfig::class.java).getXhAppConfig("HydraConfig", JSONObject::class.java, null)
                .subscribe(HydraConfigConsumer, ConfigErrorConsumer)
        ServiceLocator.get(IBossConfig::class.java).getXhAppConfig("yidun_config", JSONObject::class.java, null)
                .subscribe(RiskConfigConsumer, YidunConfigErrorConsumer)
        val signalLogBinder = ServiceLocator.get(ILogApi::class.java).getSignalLogBinder()
        signalLogger = SLoggerFactory.create("yyudbsdk", signalLogBinder)
        val hydraLogger = SLoggerFactory.create("hydra_log", signalLogBinder)
        // Maps Android log priorities to the Hydra logger; ASSERT is logged as error and any other
        // priority is dropped.
        Hydra.setLogger(object : Hydra.Logger {
            override fun log(priority: Int, message: String?) {
                when (priority) {
                    Log.VERBOSE -> hydraLogger.verbose(message.toString())
                    Log.DEBUG -> hydraLogger.debug(message.toString())
                    Log.INFO -> hydraLogger.info(message.toString())
                    Log.WARN -> hydraLogger.warn(message.toString())
                    Log.ERROR -> hydraLogger.error(message.toString())
                    Log.ASSERT -> hydraLogger.error(message.toString())
                }
            }

        })
        // The GSLB and zip switches from HydraPref are applied before Hydra.init and before the
        // RPC instance is created.
        if (PrefLocator.get(HydraPref::class.java).isGlsbEnabled()) {
            Hydra.setGSLBInstance(DnsManager.getInstance().gslbService)
            Logger.info("LoginApi", "glsb instance====${DnsManager.getInstance().gslbService}")
        }
        if (PrefLocator.get(HydraPref::class.java).isZipEnabled()) {
            Hydra.enableZip(true)
        }
        Hydra.init(AppContextHolder.getContext(), AppConfig.getAppId(), AppInfo.getAppVersion(), "svcsdk")
        rpcService = Hydra.newIRPCServiceInstance()
        // The listener is added in init, so events from the first connection onward are seen.
        rpcService.addEventListener(object : IRPCService.EventListener {
            override fun onStateChanged(fromState: IRPCService.State?, toState: IRPCService.State?) {
                when (toState) {
                    // The channel state 2 notice goes out on every RPC login, but onLoggedIn runs
                    // only while the connection flag is set.
                    IRPCService.State.LOGED_IN -> {
                        Logger.info(TAG, "LoginAp success")
                        if (svcConnected) {
                            onLoggedIn()
                        }
                        SvcApi.connectStatusNotify.invoke(SvcEvents.ChannelState().apply { state = 2 })
                    }
                    else -> {}
                }
            }

            override fun onKickoff(event: Int, msg: String?, uid: Long) {
                Logger.warn(TAG, "onLoginKickedOff code=${event}，${msg}  uid=${uid}")
                // The kick is only forwarded; no local state is cleared here.
                ServiceLocator.callback(LoginApiCallback.LoginKickedOff::class.java).onLoginKickedOff(uid, event, msg.toString())
            }

            override fun onTokenEvent(requestId: Long, eventId: Int, msg: String?) {
                Logger.info(TAG, "onTokenExpired==== tips:" + msg + " eventid:" + eventId)
                // 2003 refreshes the token; any other event logs in again
                if (eventId != 2003) {
                    // Drops the current RPC session, then logs in again with the current uid and
                    // service token.
                    logoutHydra()
                    login(true) {

                    }
                } else {
                    // Refreshes the session with a one-time token built from the current uid's
                    // service token; both results are ignored.
                    Hydra.refreshToken(Token.createOTPToken(authCore?.getServiceToken(getMyUid2())), object : IRPCService.RequestCallback {
                        override fun onSuccess(data: ByteArray?) {
                        }

                        override fun onFailed(code: Int, desc: String?) {
                        }
                    })
                }
            }

            override fun onConnectionChanged(connState: IRPCService.ConnectionState?) {
                Logger.info(TAG, "onSvcChannelState====" + connState?.name)
                when (connState) {
                    IRPCService.ConnectionState.CONNECTED -> {
                        SvcApi.connectStatusNotify.invoke(SvcEvents.ChannelState().apply { state = 5 })
                        svcConnected = true
                        // The flag is cleared before the replay, so a replay that finds the
                        // service down again can set it anew.
                        if (loginPending) {
                            loginPending = false
                            loginWithCredit(pendingCredit.first, pendingCredit.second)
                        }
                    }
                    else -> {
                        // Every state other than CONNECTED, null included, counts as disconnected
                        // and notifies state 1.
                        SvcApi.connectStatusNotify.invoke(SvcEvents.ChannelState().apply { state = 1 })
                        svcConnected = false
                    }
                }
            }

        })
    }

    /**
     * Logs the RPC service in as myUid. The token comes from authCore.getServiceToken() and is
     * null when authCore is not set up. Example: with retry true and loginRetry false,
     * LoginFailedCallback gets false.
     */
    fun login(retry: Boolean, callback: (Boolean) -> Unit) {
        ServiceLocator.get(ILoginMetricsReport::class.java).startSvcConnect()
        // A refused login is tried once more only when the remote config turns login retry on.
        Hydra.hydra().login(myUid, Token.createOTPToken(authCore?.getServiceToken()), LoginSuccessCallback(callback),
                LoginFailedCallback(retry && loginRetry, callback))
    }

    override fun onAppBackground(background: Boolean) {
    }

    /**
     * The flag is set before the config chain. If ISvcService is not registered, nothing is
     * configured and later calls still return at once.
     */
    fun initYYService() {
        Logger.info(TAG, "initYYServiceCore isinit===$svcInitialized")
        if (svcInitialized) {
            return
        }
        svcInitialized = true
        ServiceRegistry.getService(ISvcService::class.java)?.config()?.setAppId(AppConfig.getAppId())?.setIService(RpcServiceImpl(rpcService))?.apply()
        Logger.info(TAG, "initYYServiceCore finish")
    }

    /**
     * First read only starts a background step (LoginStateUpdater) and returns an empty string;
     * reads while it runs (state 1) also return empty. The step sets state 2 once the risk module
     * has a pcid, which later reads return, and 0 while it has none, so a later read tries again.
     */
    val riskPcid: String
        get() {
            when (loginState) {
                0 -> {
                    loginState = 1
                    // State 1 is set before the step is queued, so reads made while it runs return
                    // empty instead of queueing another step.
                    BackgroundExecutor.execute(LoginStateUpdater)
                }
                2 -> {

                    return authCore?.getRisk()?.pcid ?: ""
                }
            }
            return ""
        }

    /**
     * Only -100 and -1 mean the SDK refused the call at once. Null, as when authCore is null,
     * counts as valid, so callers then report no failure.
     */
    fun isValidResultCode(code: Int?): Boolean = code != -100 && code != -1

    /**
     * Takes the same steps as onLoginSuccess for a third-party result. myUid is set before
     * login(true) because login reads it for the RPC login.
     */
    fun onThirdLoginSuccess(uinfo: ThirdInfo) {
        Logger.info(TAG, "onThirdLoginSuccess isNewUser:${uinfo.mIsNewUser}")
        mainHandler.removeCallbacks(loginTimeoutTask)
        // Arms a 30 s guard when the svc channel is not up yet. It is cancelled by onSvcReady or
        // logout2; otherwise SvcTimeoutRunnable reports the svc connection as lost.
        if (!svcConnected) {
            mainHandler.postDelayed(svcTimeoutTask, 30000L)
        }
        myUid = uinfo.mUid
        loggedIn = true
        ServiceLocator.get(ILogin::class.java).isXhNewUser = uinfo.mIsNewUser
        ServiceLocator.get(ILogin::class.java).myUid = myUid
        login(true) {

        }
        sendToken()
    }

    /**
     * Cancels the 30 s guard armed by a login success.
     */
    override fun onSvcReady() {
        mainHandler.removeCallbacks(svcTimeoutTask)
    }

    fun notifySvcNotConnected() {
        eventListener?.onSvcNotConnected()
    }

    /**
     * Prefixes the 0086 country code. A call refused at once is reported through onSmsCodeEvent
     * with codeType 0; for example, -100 gives the SDK-not-initialized text and -1 the
     * service-error text.
     */
    fun sendSmsCode(mobile: String) {
        Logger.info(TAG, "reqServerSendSmsDown $mobile")
        val resultCode = authCore?.getSms("0086" + mobile, "0", "4", "", SendSmsCodeCallback())
        if (!isValidResultCode(resultCode)) {
            onSmsCodeEvent(false, 0, resultCode ?: 0, if (resultCode == -100) "sdk未初始化" else "服务错误")
        }
    }

    fun logoutHydra() {
        Hydra.hydra().logout()
    }

    fun isLoggedIn(): Boolean {
        return loggedIn
    }

    /**
     * Runs from the LOGED_IN event while connected. initInfoQueried makes the queries and the
     * notification fire once until logout2 or resetLoginState clears it.
     */
    fun onLoggedIn() {
        if (!initInfoQueried && loggedIn) {
            initInfoQueried = true
            queryInitInfoReq()
            ServiceLocator.callback(INativeCallback.QueryInitInfoNotificationCallback::class.java).onQueryInitInfoNotification()
        }
    }

    fun getEventListener(): LoginEventListener? {
        return eventListener
    }

    /**
     * Removing before posting keeps a single pending timeout and restarts the full 120 s on each
     * call. Passing false keeps the bind-mobile info that was just stored.
     */
    fun prepareLogin(clearThirdPartyInfo: Boolean) {
        Logger.info(TAG, "prepareLoginRequest")
        ServiceLocator.get(ILoginMetricsReport::class.java).startLogin()
        if (clearThirdPartyInfo) {
            bindMobileInfo = null
        }
        mainHandler.removeCallbacks(loginTimeoutTask)
        mainHandler.postDelayed(loginTimeoutTask, loginTimeoutMs)
    }

    /**
     * codeType 0 or 1 is treated as a timeout and returns early, so no failure notice with its
     * code is sent. codeType 4 with resCode 20–24 clears the credential; with resCode 7 it shows a
     * toast. Every other case goes on to the notices. Example: onLoginFail(-1, 0, …) from a
     * refused call sends LoginResult code 0, type -1.
     */
    fun onLoginFail(codeType: Int, resCode: Int, resDesc: String?) {
        Logger.info(TAG, "onLoginFail type=$codeType code=$resCode resDesc=$resDesc")
        mainHandler.removeCallbacks(loginTimeoutTask)
        when (codeType) {
            0, 1 -> {
                onTimeout(resDesc ?: "服务器无响应")
                return
            }
            4 -> {
                when (resCode) {
                    20, 21, 22, 23, 24 -> handleCreditInvalid(codeType, resCode, resDesc)
                    7 -> {
                        BackgroundExecutor.execute(ShowPasswordRetryToast)
                    }
                    else -> {

                    }
                }
            }

        }
        val resultInfo = LoginResult(resDesc, LoginResultType.ELoginResultFailed, resCode, codeType)
        ServiceLocator.callback(LoginCallback.LoginNotificationCallback::class.java).onLoginFailedNotification(resultInfo)
        notifyLoginFail(codeType, resCode, resDesc)
    }

    /**
     * Also reached from loginTimeoutTask. The failure is reported with resCode -1 and codeType -1.
     */
    fun onTimeout(resDesc: String) {
        loginPending = false // a login that waited for the connection is given up with it
        notifyLoginTimeout()
        val resultInfo = LoginResult(resDesc, LoginResultType.ELoginResultFailed, -1, -1)
        ServiceLocator.callback(LoginCallback.LoginNotificationCallback::class.java).onLoginFailedNotification(resultInfo)
    }

    /**
     * Reads the risk and channel settings from prefs and builds the AuthConfig. It then
     * initializes AuthCore and prepares its risk module. The hdid argument is not read; the SDK
     * asks HiidoSDK for the hdid through the lambda instead.
     */
    fun setupAuthCore(hdid: String?) {
        Logger.info(TAG, "initAuthCore ====")
        val enableYiDun = PrefLocator.get(RiskPref::class.java).isYiDunEnabled()
        val yidunasync = PrefLocator.get(RiskPref::class.java).isYiDunAsync()
        val remotesetting = PrefLocator.get(RiskPref::class.java).getRemoteSettings()
        val subappid = PrefLocator.get(ChannelConfigPref::class.java).getSubAppid("")
        Logger.info(TAG, "initAuthCore ====123")
        val config = AuthConfig.AuthConfigBuilder()
                .setEnableRisk(true)
                .setSdkAccomplish(true)
                .setOverseas(false)
                .setRpcService(rpcService)
                .setEnableYiDun(enableYiDun)
                .setYiDunAsync(yidunasync)
                .setRiskRemoteSettings(remotesetting)
                .setYiDunProductNum("YOUR_YIDUN_PRODUCT_NUMBER")
        if ("your-sub-app-id" != "other-sub-app-id") {
            config.setSubAppid("your-sub-app-id")
        }
        // An empty sub-appid from prefs falls back to ChannelReviewConfig.subAppid. A non-empty
        // result is set on the builder after the fixed value.
        var subAppid = subappid
        if (subappid.isNullOrEmpty()) {
            subAppid = ChannelReviewConfig.subAppid
        }
        if (subAppid.isNotEmpty()) {
            config.setSubAppid(subAppid)
            Logger.info(TAG, "SubAppid ====$subAppid")
        }
        val configBuild = config.build()
        authCore = AuthCore.init(AppContextHolder.getContext(), AppConfig.getAppId().toString(), "zh-cn", "your-auth-app-name", configBuild, { receiver ->
            HiidoSDK.instance().getHdid(AppContextHolder.getContext(), HdidReceiverAdapter(receiver))
        }, mapOf<String, String>(Pair("bind_mobile_type", "mibao"), Pair("clientVersion", AppInfo.getAppVersion()),
                Pair("packageName", AppInfo.getPackageName()), Pair("deliveryChannel", ChannelMarketInfo.getChannel()), Pair("subappid", "your-sub-app-id")
        ))
        // The test environment flag is set before syncPcid so the pcid sync uses it.
        authCore?.getRisk()?.setTestEnv(ServiceLocator.get(ISetting::class.java).isTestServer())
        BootTimer.INSTANCE.timeline.addEvent(TAG, "AuthCore init")
        authCore?.getRisk()?.syncPcid("your-auth-app-name")
        BootTimer.INSTANCE.timeline.addEvent(TAG, "AuthCore syncPcid")
        authCore?.setHiidoMetricsApi(object : IHiidoMetricsApi {
        })
        Logger.info(TAG, "initAuthCore finish====")
    }

    /**
     * needInitSdk = false skips setup and leaves authCore as it was.
     */
    fun initAuthCore(hdid: String?, needInitSdk: Boolean = true) {
        tryEx {
            if (needInitSdk) {
                setupAuthCore(hdid)
            }
        }
    }

    /**
     * Decodes the token bytes as UTF-8; null when authCore is null or holds no token.
     */
    val businessOtpToken: String?
        get() = authCore?.getBusinessOtpToken()?.let { String(it, Charsets.UTF_8) }

    fun setEventListener(listener: LoginEventListener?) {
        this.eventListener = listener
    }

    /**
     * Reads the live RPC state, not svcConnected. This is the check every login entry point uses.
     */
    fun isServiceConnected(): Boolean {
        return rpcService.connectionState === IRPCService.ConnectionState.CONNECTED
    }

    fun getRiskDefaultExt(): Map<String, String>? {
        Logger.info(TAG, "getIMRiskSDKEx")
        return authCore?.getRisk()?.defaultExt
    }

    /**
     * Asks for the token of ILogin's uid; any exception or missing token gives "".
     */
    val businessOtpTokenOrEmpty: String
        get() {
            try {
                authCore?.getBusinessOtpToken(ServiceLocator.get(ILogin::class.java).myUid)?.let {
                    return String(it, Charsets.UTF_8)
                }
            } catch (e: Exception) {
            }
            return ""
        }

    fun showVerifyView(verifyStr: String) {
        Logger.info(TAG, "[showVerify] verifyStr: $verifyStr")
        // The verification result goes to VerifyResultCallback.
        authCore?.getRisk()?.showVerifyViewWithInfoString(verifyStr, VerifyResultCallback)
    }

    val emptyValue
        get() = ""

    fun quickBindMobile(appid: String,
                        uid: Long,
                        otp: String,
                        channel: String,
                        token: String,
                        thirdAppid: String,
                        userIp: String,
                        region: String,
                        ext: Map<String, String>,
                        callback: ILoginSdk.IQuickBindCallBack) {
        // Only a refusal at once (-100 or -1) is reported here, through callback.onFail with zeros
        // for the other codes; later results go through QuickBindCallbackAdapter.
        val reasonCode = authCore?.quickBindMobile(appid, uid, otp, channel, token, thirdAppid, userIp, region, ext, QuickBindCallbackAdapter(callback))
        if (!isValidResultCode(reasonCode)) {
            callback.onFail(reasonCode ?: 0, 0, 0, if (reasonCode == -100) "sdk未初始化" else "服务错误")
        }
    }

    /** A web page bound a phone for sign-in: signs in with the account it hands back. */
    override fun onLgBindMobileSuccess(param: String) = loginWithBindMobileJson(param)

    /**
     * An unparsable payload goes straight to the listener with codes 4/7, bypassing onLoginFail,
     * so no toast, notification or timeout handling follows.
     */
    fun loginWithBindMobileJson(param: String) {
        val bindMobileInfo = JsonUtil.fromJson(param, LgBindMobileSuccessInfo::class.java)
        if (bindMobileInfo != null) {
            sendAfterBindMobileLogin(bindMobileInfo)
        } else {
            eventListener?.onLoginFail(4, 7, "登录参数为空")
        }
    }

    /**
     * Asynchronous results and refusals at once both end in onRegisterEvent. An exception is only
     * logged, and no register event is sent.
     */
    fun registerByPhone(mobile: String, smsCode: String, password: String) {
        try {
            val resultCode = authCore?.registerByVerifyCode(mobile, smsCode, password, "", object : IYYLoginLiteCallback<YYInfo> {
                override fun onSuccess(requestId: Int, info: YYInfo?) {
                    onRegisterEvent(true, 0, 0, "")
                }

                override fun onFail(requestId: Int, codeType: Int, resCode: Int, resDesc: String?) {
                    onRegisterEvent(false, codeType, resCode, resDesc)
                }
            })
            if (!isValidResultCode(resultCode)) {
                onRegisterEvent(false, 0, resultCode
                        ?: 0, if (resultCode == -100) "sdk未初始化" else "服务错误")
            }
        } catch (e: Exception) {
            Logger.error(TAG, "registerByPhone ", e)
        }
    }

    /**
     * Both branches forward the same arguments; they differ only in log level.
     */
    fun onSmsCodeEvent(isSuccess: Boolean, codeType: Int, resCode: Int, resDesc: String?) {
        if (isSuccess) {
            Logger.info(TAG, "onSmsCodeEvent OK")
            ServiceLocator.callback(LoginApiCallback.SmsCodeDownCallback::class.java).onSmsCodeDown(true, codeType, resCode, resDesc)
        } else {
            Logger.error(TAG, "onSmsCodeEvent error type =" + codeType + ",errCode:" + resCode + ",desc:" + resDesc)
            ServiceLocator.callback(LoginApiCallback.SmsCodeDownCallback::class.java).onSmsCodeDown(false, codeType, resCode, resDesc)
        }
    }

    fun onRegisterEvent(isSuccess: Boolean, codeType: Int, resCode: Int, resDesc: String?) {
        Logger.info(TAG, "onRegisterEvent result " + isSuccess + " type=" + codeType + "  errcode=" + resCode + " desc=" + resDesc)
        ServiceLocator.callback(LoginApiCallback.RegisterCallback::class.java).onRegisterEvent(isSuccess, codeType, resCode, resDesc)
    }

    fun loginWithCredit(uid: String, credit: String) {
        // When the service is not connected, the login stays pending and runs when the connection
        // comes up (onConnectionChanged); the login timeout runs meanwhile.
        if (!isServiceConnected()) {
            Logger.error(TAG, "service not connect loginWithCredit")
            pendingCredit = Pair(uid, credit)
            loginPending = true
            mainHandler.removeCallbacks(loginTimeoutTask)
            mainHandler.postDelayed(loginTimeoutTask, loginTimeoutMs)
            return
        }
        // Checked only after the connection check, so a pending login is replayed before authCore
        // is examined.
        if (authCore == null) {
            Logger.error(TAG, "authCore null")
            onLoginFail(-100, -100, "auth sdk 未初始化")
            return
        }
        Logger.info(TAG, "loginWithCredit uid:$uid")
        // toLong throws NumberFormatException for a non-numeric uid before any login state
        // changes.
        creditUid = uid.toLong()
        loginInProgress = true
        prepareLogin(true)
        val resCode: Int? = authCore?.creditLogin(uid.toLong(), credit, LoginWithCreditCallback())
        Logger.info(TAG, "creditLogin resCode:$resCode")

        // Example: a refused call returning -1 gives onLoginFail(-1, 0, service-error text).
        if (!isValidResultCode(resCode)) {
            onLoginFail(resCode ?: 0, 0, if (resCode == -100) "sdk未初始化" else "服务错误")
        }
    }

    /**
     * The info is stored before prepareLogin(false), which keeps it. There is no connection or
     * null check; with authCore null nothing is sent, and only the 120 s timeout ends the attempt.
     */
    fun sendAfterBindMobileLogin(info: LgBindMobileSuccessInfo) {
        this.bindMobileInfo = info
        loginInProgress = false
        prepareLogin(false)
        Logger.info(TAG, "sendAfterBindMobileSuccessLogin uid " + info.uid)
        authCore?.creditLogin(info.uid.toLong(), info.credit, CreditLoginCallback())
    }


    /**
     * Runs once per session from onLoggedIn. It fires the post-login data requests and ignores
     * their results here.
     */
    fun queryInitInfoReq() {
        if (myUid == 0L) {
            return
        }
        Logger.info(TAG, "queryInitInfoReq")
        ServiceLocator.get(IActivityConfigApi::class.java).sendQueryStringDict()
        ServiceLocator.get(IActivityConfigApi::class.java).sendQueryUserConfig()
        ServiceLocator.get(IUserPrivilege::class.java).sendQueryPrivilegeConfig()
        ServiceLocator.get(IFamilyInfo::class.java).getFamilyInfo(null)
        ServiceLocator.get(IGrownInfoApi::class.java).queryUserLevelDetail(myUid) {
        }
        ServiceLocator.get(IIntimateApi::class.java).getIntimateConfigReq()
        ServiceLocator.get(IIntimateApi::class.java).reqMyIntiamteList(false, null)
        ServiceLocator.get(INewGiftApi::class.java).requestNewGiftInit()
        ServiceLocator.get(IPayChat::class.java).reqGetImConfigReq()
    }

    val appIdString: String
        get() = AppConfig.getAppId().toString()

    /**
     * Unlike loginWithCredit, a missing connection fails at once through the listener instead of
     * waiting.
     */
    fun loginByThirdParty(userId: String, token: String, source: String, authUrl: String, bindMobile: Boolean) {
        if (!isServiceConnected()) {
            Logger.error(TAG, "service not connect loginByThirdParty")
            notifySvcNotConnected()
            appScope.launch(Dispatchers.崌()) {
            }
            return
        }
        if (authCore == null) {
            Logger.error(TAG, "authCore null")
            onLoginFail(-100, -100, "auth sdk 未初始化")
            return
        }
        Logger.info(TAG, "loginByThirdParty userId $userId source $source needbindphone $bindMobile")
        loginInProgress = true
        prepareLogin(true)
        val extraInfo = JSONObject()
        extraInfo.put("capsupport", true)
        // Only these four sources get a thirdAppid; any other source sends none.
        when (source) {
            "wechat" -> extraInfo.put("thirdAppid", "YOUR_WECHAT_APP_ID")
            "qq" -> extraInfo.put("thirdAppid", "")
            "weibo" -> extraInfo.put("thirdAppid", "")
            "china-jiguang" -> extraInfo.put("thirdAppid", ServiceLocator.get(IBindPhoneApi::class.java).getJiguangKey())
        }
        if ("your-sub-app-id" != "other-sub-app-id") {
            extraInfo.put("subappid", "your-sub-app-id")
        }
        // isVerifyViewEnable is added only when binding a mobile is requested.
        if (bindMobile) {
            extraInfo.put("isVerifyViewEnable", true)
        }
        extraInfo.put("clientVersion", AppInfo.getAppVersion())
        extraInfo.put("packageName", AppInfo.getPackageName())
        extraInfo.put("deliveryChannel", ChannelMarketInfo.getChannel())
        val extraInfoJson = extraInfo.toString()
        Logger.info(TAG, "loginByThirdParty extinfo=$extraInfoJson")
        // The extra info is passed as one JSON string; results arrive through ThirdLoginCallback.
        val resultCode = authCore?.thirdLogin(source, token, 1, userId, authUrl, extraInfoJson, true, ThirdLoginCallback())
        if (!isValidResultCode(resultCode)) {
            onLoginFail(resultCode ?: 0, 0, if (resultCode == -100) "sdk未初始化" else "服务错误")
        }
    }

    val serviceToken: ByteArray?
        get() = authCore?.serviceToken

    /**
     * Clears only the local session flags; unlike logout2 it neither signs out the SDKs nor
     * touches the stored account.
     */
    fun resetLoginState() {
        initInfoQueried = false
        loggedIn = false
        myUid = 0
    }

    /**
     * There is no authCore null check. A null result counts as valid, so the attempt then ends
     * only through the 120 s timeout.
     */
    fun loginByPhoneAndSmsCode(phone: String, sms: String) {
        if (!isServiceConnected()) {
            Logger.error(TAG, "service not connect loginByPhoneAndSmsCode")
            notifySvcNotConnected()

            return
        }
        Logger.info(TAG, "loginByPhoneAndSmsCode phone $phone")
        loginInProgress = true
        prepareLogin(true)
        val resCode = authCore?.smsLogin("0086" + phone, sms, "", LoginBySmsCallback())
        if (!isValidResultCode(resCode)) {
            onLoginFail(resCode ?: 0, 0, if (resCode == -100) "sdk未初始化" else "服务错误")
        }
    }

    /**
     * Results arrive through PhoneLoginCallback; a refusal at once is reported through
     * onLoginFail.
     */
    fun passwordLogin(username: String, password: String, needSha1Password: Boolean, needBindMobile: Boolean) {
        if (!isServiceConnected()) {
            Logger.error(TAG, "service not connect login")
            notifySvcNotConnected()
            return
        }
        if (authCore == null) {
            Logger.error(TAG, "authCore null")
            onLoginFail(-100, -100, "auth sdk 未初始化")
            return
        }
        Logger.info(TAG, "login $username")
        loginInProgress = true
        prepareLogin(true)
        val reasonCode = authCore?.passwordLogin(username, password, "", needBindMobile, needSha1Password, PhoneLoginCallback())
        if (!isValidResultCode(reasonCode)) {
            onLoginFail(reasonCode ?: 0, 0, if (reasonCode == -100) "sdk未初始化" else "服务错误")
        }
    }


    /**
     * A null description is sent as "".
     */
    fun notifyLoginFail(codeType: Int, resCode: Int, resDesc: String?) {
        eventListener?.onLoginFail(codeType, resCode, resDesc ?: "")
    }

    fun notifyLoginTimeout() {
        eventListener?.onLoginTimeout()
    }

    /**
     * The timeout is removed first so it cannot fire after the cancel; the listener then gets
     * codes -101/-101.
     */
    fun cancelLogin() {
        mainHandler.removeCallbacks(loginTimeoutTask)
        logout2()
        eventListener?.onLoginFail(-101, -101, "用户取消")
    }

    /**
     * Clears the stored password of the account for creditUid, and loggedIn drops so onLoggedIn
     * cannot run.
     */
    fun handleCreditInvalid(codeType: Int, resCode: Int, resDesc: String?) {
        Logger.info(TAG, "onCreditInvalid $codeType $resCode $resDesc")
        BackgroundExecutor.execute(CredentialExpiredToast)
        loggedIn = false
        val account = ServiceLocator.get(IAccountManager::class.java).getAccountInfoByUid(creditUid)
        account?.password = ""
        ServiceLocator.get(IAccountManager::class.java).saveAccount(account)
    }

    fun logout2() {
        Logger.info(TAG, "logout")
        mainHandler.removeCallbacks(svcTimeoutTask)
        initInfoQueried = false
        loggedIn = false
        loginPending = false
        // The signed-out account keeps no credential, so no auto-login follows on a later start.
        val account = ServiceLocator.get(IAccountManager::class.java).getAccountInfoByUid(myUid)
        account?.password = ""
        ServiceLocator.get(IAccountManager::class.java).saveAccount(account)
        myUid = 0
        // Keeps ILogin's uid in step with the local value.
        ServiceLocator.get(ILogin::class.java).myUid = myUid
        authCore?.logout(true)
        logoutHydra()
        // Tells the svc SDK that the token is withdrawn, the counterpart of sendToken's
        // sendToken(true).
        tokenSender.sendToken(false)
    }

    /**
     * Cancels the login timeout and arms the svc guard when not connected. It then stores the uid,
     * logs the RPC service in and sends the token, in that order.
     */
    fun onLoginSuccess(uinfo: YYInfo) {
        Logger.info(TAG, "onLoginSuccess uid:" + uinfo.mUid + ", isNewUser:" + uinfo.mIsNewUser)
        mainHandler.removeCallbacks(loginTimeoutTask)
        // Arms a 30 s guard when the svc channel is not up yet. It is cancelled by onSvcReady or
        // logout2; otherwise SvcTimeoutRunnable reports the svc connection as lost.
        if (!svcConnected) {
            mainHandler.postDelayed(svcTimeoutTask, 30000L)
        }
        myUid = uinfo.mUid
        loggedIn = true
        ServiceLocator.get(ILogin::class.java).isXhNewUser = uinfo.mIsNewUser
        ServiceLocator.get(ILogin::class.java).myUid = myUid
        login(true) {

        }
        sendToken()
    }

    /** Hands the signed-in user's token and device id to the svc SDK's login module. */
    private fun sendToken() {
        tokenSender.loginService = ISVCSDKMgr.instance().login()
        // A missing service token or hdid is sent as an empty array rather than null.
        tokenSender.token = authCore?.getServiceToken() ?: ByteArray(0)
        tokenSender.deviceId = (HiidoApi.getHdid2() ?: "").toByteArray()
        tokenSender.sendToken(true)
    }

    fun getMyUid2(): Long {
        return myUid
    }

    /**
     * The single receiver of login outcomes, installed through setEventListener.
     */
    interface LoginEventListener {
        fun onSvcNotConnected()
        fun onLoginSuccess(event: ILoginEvent)
        fun onLoginFail(codeType: Int, resCode: Int, resDesc: String)
        fun onLoginTimeout()
    }
}
