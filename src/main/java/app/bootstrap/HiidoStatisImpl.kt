/*
 * Implements IStatis by forwarding calls unchanged to the statistics SDK: identifiers, page pause
 * and resume, login, push token, return codes and custom events go through HiidoApi, register
 * events go straight to HiidoSDK.instance(), and emoji sends go to InputEmojiStatics. No state is
 * held, so results and failures are those of the delegates.
 */
package app.bootstrap

import android.app.Activity
import com.duowan.makefriends.common.statis.IStatis
import com.duowan.makefriends.im.inputemoji.InputEmojiStatics
import com.duowan.makefriends.sdk.HiidoApi
import com.silencedut.hub_annotation.HubInject
import com.yy.hiidostatis.api.HiidoSDK

/**
 * [IStatis] implementation backed by HiidoApi.
 */
@HubInject
class HiidoStatisImpl : IStatis {

    override fun getDeviceId(): String? {
        return HiidoApi.getDeviceId()
    }

    override fun getHdid(): String? {
        return HiidoApi.getHdid2()
    }

    override fun getMac(): String? {
        return HiidoApi.getMac()
    }

    override fun onPause(activity: Activity) {
        HiidoApi.onPagePause(activity)
    }

    override fun onResume(activity: Activity) {
        HiidoApi.onPageResume(activity)
    }

    override fun onCreate() {
    }

    override fun reportLogin(uid: Long) {
        HiidoApi.reportLogin2(uid)
    }

    override fun reportMaiEmojiSend(roomid: Long, emojiId: Int) {
        InputEmojiStatics.instance().gifMsgReport().maiEmojiSend(roomid, emojiId)
    }

    override fun reportPushToken(token: String) {
        HiidoApi.reportPushToken2(token)
    }

    override fun reportRegisterEvent(uid: Long, params: Map<String, String>) {
        HiidoSDK.instance().reportRegisterEvent(uid, params)
    }

    /**
     * Status code, uri, elapsed time and code are passed through in the same order.
     */
    override fun reportReturnCode(scode: Int, uri: String, timeConsumption: Long, code: String) {
        HiidoApi.reportReturnCode2(scode, uri, timeConsumption, code)
    }

    override fun reportStatisticContent(act: String, map: Map<String, String>) {
        HiidoApi.reportStatistic(act, map)
    }
}
