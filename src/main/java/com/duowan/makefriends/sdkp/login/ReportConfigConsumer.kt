/*
 * Reads isReport from the config result into LoginApi.loginRetry and logs the stored value.
 */
package com.duowan.makefriends.sdkp.login

import com.duowan.makefriends.framework.rx.Consumer
import org.json.JSONObject
import app.core.common.data.net.http.response.ApiResult
import base.log.Logger

internal object ReportConfigConsumer : Consumer<ApiResult<JSONObject>> {

    override fun accept(t: ApiResult<JSONObject>?) {
        val json = t?.getData()
        val report = json?.getBoolean("isReport") ?: false
        // A null result or null data sets loginRetry to false.
        LoginApi.loginRetry = report
        Logger.info(LoginApi.TAG, "get config ${LoginApi.loginRetry}")
    }
}
