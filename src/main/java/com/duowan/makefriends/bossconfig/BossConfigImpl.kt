package com.duowan.makefriends.bossconfig

import app.core.common.data.net.http.response.ApiResult
import com.duowan.makefriends.common.provider.http.bossconfig.IBossConfig
import com.duowan.makefriends.framework.rx.Observable
import com.google.gson.Gson
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * The remote config as JSON text per key, as the config server hands it in through update. A key
 * with no config answers null data (or the caller's default).
 */
class BossConfigImpl : IBossConfig {
    private val configs = ConcurrentHashMap<String, String>()

    fun update(key: String, json: String) {
        configs[key] = json
    }

    override suspend fun <T> getXhAppConfigSuspend(key: String, clazz: Class<T>): ApiResult<T>? = ApiResult(parse(key, clazz))

    override fun <T> getXhAppConfig(key: String, clazz: Class<T>, defaultValue: T?): Observable<ApiResult<T>> =
        Observable { ApiResult(parse(key, clazz) ?: defaultValue) }

    override fun getXhAppConfigCacheSub(key: String, defaultValue: Boolean): Boolean =
        configs[key]?.trim()?.toBooleanStrictOrNull() ?: defaultValue

    private fun <T> parse(key: String, clazz: Class<T>): T? {
        val json = configs[key] ?: return null
        return if (clazz == JSONObject::class.java) clazz.cast(JSONObject(json)) else Gson().fromJson(json, clazz)
    }
}
