/*
 * Reads two flags from the hydra config result and saves them in HydraPref, then logs both.
 * isUseCommonGSLB becomes the GSLB switch and isUseDataCompress becomes the zip switch.
 */
package com.duowan.makefriends.sdkp.login

import com.duowan.makefriends.framework.rx.Consumer
import org.json.JSONObject
import app.core.common.data.net.http.response.ApiResult
import app.common.core.feedback.pref.PrefLocator
import base.log.Logger

internal object HydraConfigConsumer : Consumer<ApiResult<JSONObject>> {
    override fun accept(t: ApiResult<JSONObject>?) {
        val json = t?.getData()
        // Each flag falls back to false only when the result or its data is null.
        val gslb = json?.getBoolean("isUseCommonGSLB") ?: false
        val dataCompress = json?.getBoolean("isUseDataCompress") ?: false
        PrefLocator.get(HydraPref::class.java).setGlsbEnabled(gslb)
        PrefLocator.get(HydraPref::class.java).setZipEnabled(dataCompress)
        Logger.info(LoginApi.TAG, "get hydra config $gslb:$dataCompress")
    }
}
