/*
 * Wraps the Hiido statistics SDK behind one singleton, and init must run before the other methods.
 * init registers two native-event callbacks with ServiceLocator, builds and sets the SDK options,
 * installs a log writer, starts the SDK with an app key and channel, and asks for the hdid.
 * Meanwhile a coroutine on appScope fetches the remote "hiido_config" and writes its new_hdid flag
 * and hiido_sample object into the SDK options, so those values can arrive after startup. getHdid2
 * reads the hdid cached by init, and the remaining methods pass page lifecycle, consent and report
 * calls straight to HiidoSDK.instance().
 */
package com.duowan.makefriends.sdk

import android.app.Activity
import app.common.core.feedback.logout.LogoutCallback
import app.common.core.feedback.logout.LogoutHelper
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.app.callback.INativeCallback
import com.duowan.makefriends.common.provider.http.bossconfig.IBossConfig
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.common.provider.settings.IOaid
import com.duowan.makefriends.common.provider.settings.ISetting
import com.duowan.makefriends.framework.appinfo.AppInfo
import com.duowan.makefriends.framework.appinfo.ChannelMarketInfo
import app.context.AppContextHolder
import com.yy.gslbsdk.HttpDnsService
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.api.OnStatisListener
import com.yy.hiidostatis.api.StatisContent
import com.yy.hiidostatis.api.StatisLogWriter
import com.yy.hiidostatis.defs.controller.IpController
import kotlinx.coroutines.launch
import lib.coroutine.scope.appScope
import base.log.Logger
import org.json.JSONObject

object HiidoApi {

    /**
     * Copied from init's argument and only read for logging in reportAppRun.
     */
    private var waitGrant = false

    /**
     * Stays null until the hdid callback in init stores a value, which happens only when ISetting
     * says the app is not waiting for grant.
     */
    private var hdid: String? = null

    fun init(isTestHiido: Boolean, waitGrant: Boolean) {
        Logger.debug("HiidoApi", "Start init hiido sdk. waitGrant $waitGrant")
        this.waitGrant = waitGrant
        ServiceLocator.register(object : INativeCallback.ReportStatisticsEventCallback {
            override fun onReportStatisticsEvent(uid: Long, eventId: String) {
                // Each native event is deferred through LogoutHelper.runTask and reported in
                // onResult whatever the canceled flag is, so a canceled task still sends the
                // event.
                LogoutHelper.runTask(0, 0, object : LogoutCallback() {
                    override fun onResult(canceled: Boolean) {
                        HiidoSDK.instance().reportTimesEvent(uid, eventId, null)
                    }
                })
            }
        })
        ServiceLocator.register(object : INativeCallback.ReportStatisticsDetailEventCallback {
            override fun onReportStatisticsDetailEvent(uid: Long, eventId: String, value: Double, label: String) {
                LogoutHelper.runTask(0, 0, object : LogoutCallback() {
                    override fun onResult(canceled: Boolean) {
                        HiidoSDK.instance().reportCountEvent(uid, eventId, value, label)
                    }
                })
            }
        })

        // Runs asynchronously, so init returns before this config is applied; a missing config or
        // key gives useNewHdid false and setHiidoConfig(null).
        appScope.launch {
            val config = ServiceLocator.get(IBossConfig::class.java)
            val bossConfig = config.getXhAppConfigSuspend("hiido_config", JSONObject::class.java)?.data
            Logger.info("HiidoApi", "hiido_config:$bossConfig")
            // The ?: false handles a null bossConfig, since optBoolean already returns false for a
            // missing key.
            val useNewHdid = bossConfig?.optBoolean("new_hdid", false) ?: false
            HiidoSDK.instance().options.useNewHdid = useNewHdid
            val hiidoSampleJsonObject = bossConfig?.optJSONObject("hiido_sample")
            HiidoSDK.instance().options.setHiidoConfig(hiidoSampleJsonObject?.toString())
        }


        HiidoSDK.instance().apply {

            val option = HiidoSDK.Options()
            // The zero send threshold and test server apply only when isTestHiido and a debug
            // build both hold; in a release build isTestHiido changes only the app key below.
            if (isTestHiido) {
                if (AppInfo.isDebug()) {
                    option.behaviorSendThreshold = 0
                    option.testServer = "http://datatest.hiido.com/c.gif"
                }
            }
            option.waitGrant = waitGrant
            option.bdCuid = "lianyu"
            option.useOaid = true
            option.setLogOn(true)

            option.addOaidInitListener { success, oaid, error ->
                Logger.debug("HiidoApi", "addOaidInitListener success = $success oaid = $oaid error = $error")
                // An empty oaid is not passed on, so only non-empty ids reach IOaid.
                if (oaid.isNotEmpty()) {
                    ServiceLocator.get(IOaid::class.java).setOaid(oaid)
                }
            }

            // Host lookups go through HttpDnsService, and null is returned whenever the service or
            // its lookup result is null.
            option.ipListener = object : IpController.IpListener {
                override fun getIpByHost(host: String?): Array<String>? {
                    HttpDnsService.彫()?.婍(host)?.let {
                        return it.崌
                    }
                    return null
                }
            }

            // The options are applied here, before the SDK is started below.
            setOptions(option)



            setLogWriter(object : StatisLogWriter {
                override fun outputDebug(): Boolean {
                    return AppInfo.isDebug()
                }

                override fun write(prio: Int, content: String?) {
                    // Priorities 1 to 4 go to info, debug, error and warn in that order, and any
                    // other value is dropped.
                    when (prio) {
                        1 -> Logger.info("HiidoApi", content)
                        2 -> Logger.debug("HiidoApi", content)
                        3 -> Logger.error("HiidoApi", content)
                        4 -> Logger.warn("HiidoApi", content)
                        else -> {}
                    }
                }
            })


            // Only the key depends on isTestHiido, while the app id and channel stay the same; the
            // listener reads the uid from ILogin each time the SDK asks.
            appStartLaunchWithAppKey(AppContextHolder.getContext(),
                    if(isTestHiido) "YOUR_TEST_HIIDO_APP_KEY" else "YOUR_HIIDO_APP_KEY",
                    "YOUR_HIIDO_APP_ID",
                    ChannelMarketInfo.getChannel(),
                    object : OnStatisListener {
                        override fun getCurrentUid(): Long {
                            return ServiceLocator.get(ILogin::class.java).myUid
                        }
                    })
            getHdid(AppContextHolder.getContext(), object : HiidoSDK.HdidReceiver {
                override fun onHdidReceived(receivedHdid: String?) {
                    Logger.debug("HiidoApi", "onHdidReceived $receivedHdid")
                    // A hdid received while the app waits for grant is discarded, so getHdid2
                    // keeps querying the SDK directly.
                    if (!ServiceLocator.get(ISetting::class.java).isAppWaitGrant()){
                        hdid = receivedHdid;
                    }
                }
            })
        }
    }

    fun onPageResume(activity: Activity) {
        HiidoSDK.instance().onResume(ServiceLocator.get(ILogin::class.java).myUid, activity)
    }

    fun onPagePause(activity: Activity) {
        // The pause is passed with REPORT_ON_FUTURE_RESUME, so its report is tied to the next
        // resume.
        HiidoSDK.instance().onPause(activity, HiidoSDK.PageActionReportOption.REPORT_ON_FUTURE_RESUME)
    }

    fun setUserAgreed(agreed: Boolean) {
        HiidoSDK.instance().setUserAgreed(agreed)
    }

    fun getHdid2(): String? {
        // Prefers the cached hdid; when init's callback has not stored one, each call queries the
        // SDK again.
        return hdid ?: HiidoSDK.instance().getHdid(AppContextHolder.getContext())
    }

    @Deprecated("Android10之后，这个接口拿到是空串", replaceWith = ReplaceWith("getHdid()"))
    fun getDeviceId(): String? = HiidoSDK.instance().getDeviceId(AppContextHolder.getContext())

    fun getMac(): String? = HiidoSDK.instance().getMac(AppContextHolder.getContext())

    fun reportStatistic(act: String, v: Map<String, String>) {
        val content = StatisContent()
        // Copies every map entry into StatisContent, so an empty map sends the act with no fields.
        v.forEach {
            content.put(it.key, it.value)
        }
        HiidoSDK.instance().reportStatisticContent(act, content)
    }


    fun reportAppRun() {
        Logger.debug("HiidoApi", "reportAppRun waitGrant $waitGrant")
        HiidoSDK.instance().appRun()
    }

    fun reportLogin2(uid: Long) {
        Logger.debug("HiidoApi", "reportLogin uid:$uid")
        HiidoSDK.instance().reportLogin(uid)
    }

    fun reportPushToken2(token: String) {
        Logger.debug("HiidoApi", "reportPushToken token:$token")
        HiidoSDK.instance().reportPushToken(token)
    }

    fun reportReturnCode2(scode: Int, uri: String, timeConsumption: Long, code: String) {
        HiidoSDK.instance().reportReturnCode(scode, uri, timeConsumption, code)
    }

}
