/*
 * Saves the yidun risk config into RiskPref and then logs all three values. The switch flag sets
 * enabled, async sets the async mode, and remoteJson is stored as the remote settings string.
 */
package com.duowan.makefriends.sdkp.login

import com.duowan.makefriends.framework.rx.Consumer
import org.json.JSONObject
import app.core.common.data.net.http.response.ApiResult
import app.common.core.feedback.pref.PrefLocator
import base.log.Logger

internal object RiskConfigConsumer : Consumer<ApiResult<JSONObject>> {
    override fun accept(t: ApiResult<JSONObject>?) {
        val json = t?.getData()
        // Each value falls back to its default (false, false, or an empty string) only when the
        // result or its data is null.
        val sw = json?.getBoolean("switch") ?: false
        PrefLocator.get(RiskPref::class.java).setYiDunEnabled(sw)
        val async = json?.getBoolean("async") ?: false
        PrefLocator.get(RiskPref::class.java).setYiDunAsync(async)
        //JSON 字符串解析
        val remoteJson = json?.getString("remoteJson") ?: ""
        PrefLocator.get(RiskPref::class.java).setRemoteSettings(remoteJson)
        Logger.info(LoginApi.TAG, "get yidun config $sw :$async json=$remoteJson")
    }
}
