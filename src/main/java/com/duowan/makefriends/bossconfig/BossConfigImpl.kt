package com.duowan.makefriends.bossconfig

import app.core.common.data.net.http.response.ApiResult
import app.feedback.api.ApiServiceLocator
import app.util.executor.BackgroundExecutor
import com.duowan.makefriends.common.provider.http.bossconfig.IBossConfig
import com.duowan.makefriends.framework.rx.Consumer
import com.duowan.makefriends.framework.rx.Observable
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * The remote config, asked of the config server one key at a time; the answer's body is the key's
 * JSON. A key the server refuses or can't answer has null data (or the caller's default). The last
 * answer for each key is kept for getXhAppConfigCacheSub.
 */
class BossConfigImpl : IBossConfig {
    private val configs = ConcurrentHashMap<String, String>()

    override suspend fun <T> getXhAppConfigSuspend(key: String, clazz: Class<T>): ApiResult<T>? =
        withContext(Dispatchers.IO) { ApiResult(parse(fetch(key), clazz)) }

    /** Asks the server when subscribed; the answer comes to the subscriber on the main thread. */
    override fun <T> getXhAppConfig(key: String, clazz: Class<T>, defaultValue: T?): Observable<ApiResult<T>> =
        object : Observable<ApiResult<T>>(null) {
            override fun subscribe(onNext: Consumer<in ApiResult<T>>, onError: Consumer<in Throwable>) {
                BackgroundExecutor.execute {
                    val json = fetch(key)
                    BackgroundExecutor.getMainHandler().post {
                        Observable<ApiResult<T>> { ApiResult(parse(json, clazz) ?: defaultValue) }.subscribe(onNext, onError)
                    }
                }
            }
        }

    /** The last answer kept for key; the server is asked again for the next call. */
    override fun getXhAppConfigCacheSub(key: String, defaultValue: Boolean): Boolean {
        BackgroundExecutor.execute { fetch(key) }
        return configs[key]?.trim()?.toBooleanStrictOrNull() ?: defaultValue
    }

    /** The server's JSON for key, kept as its last answer; null when it refuses or can't be reached. */
    private fun fetch(key: String): String? = try {
        val response = ApiServiceLocator.create(IBossConfigService::class.java).getConfig(key).execute()
        if (response.isSuccessful) response.body()?.string()?.also { configs[key] = it } else null
    } catch (e: IOException) {
        null
    }

    private fun <T> parse(json: String?, clazz: Class<T>): T? {
        if (json == null) return null
        return if (clazz == JSONObject::class.java) clazz.cast(JSONObject(json)) else Gson().fromJson(json, clazz)
    }
}
