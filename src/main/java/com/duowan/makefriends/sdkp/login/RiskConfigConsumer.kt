package com.duowan.makefriends.sdkp.login

import com.duowan.makefriends.framework.rx.Consumer
import org.json.JSONObject
import app.core.common.data.net.http.response.ApiResult
import app.core.common.data.pref.PrefManager
import base.log.Logger

internal object RiskConfigConsumer : Consumer<ApiResult<JSONObject>> {
    override fun accept(t: ApiResult<JSONObject>?) {
        val json = t?.getData()
        // Null data defaults to false, but a missing key makes getBoolean throw.
        val sw = json?.getBoolean("switch") ?: false
        PrefManager.get(RiskPref::class.java).setUseYidun(sw)
        val async = json?.getBoolean("async") ?: false
        PrefManager.get(RiskPref::class.java).setUseAsyncYidun(async)
        //JSON 字符串解析
        val remoteJson = json?.getString("remoteJson") ?: ""
        // A null payload stores an empty remoteJson.
        PrefManager.get(RiskPref::class.java).setRemoteJson(remoteJson)
        Logger.info(LoginApi.tag, "get yidun config $sw :$async json=$remoteJson")
    }
}
