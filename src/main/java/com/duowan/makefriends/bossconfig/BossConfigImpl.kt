package com.duowan.makefriends.bossconfig

import app.core.common.data.net.http.response.ApiResult
import com.duowan.makefriends.common.provider.http.bossconfig.IBossConfig
import com.duowan.makefriends.framework.rx.Consumer
import com.duowan.makefriends.framework.rx.Observable
import com.google.gson.Gson
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The remote config as JSON text per key, as the config server hands it in through update. A key
 * with no config answers null data (or the caller's default). Subscribers of getXhAppConfig get
 * the stored config at once and each update of their key after it.
 */
class BossConfigImpl : IBossConfig {
    private val configs = ConcurrentHashMap<String, String>()
    private val subscribers = ConcurrentHashMap<String, MutableList<Runnable>>()

    fun update(key: String, json: String) {
        configs[key] = json
        subscribers[key]?.forEach { it.run() }
    }

    override suspend fun <T> getXhAppConfigSuspend(key: String, clazz: Class<T>): ApiResult<T>? = ApiResult(parse(key, clazz))

    override fun <T> getXhAppConfig(key: String, clazz: Class<T>, defaultValue: T?): Observable<ApiResult<T>> =
        object : Observable<ApiResult<T>>({ ApiResult(parse(key, clazz) ?: defaultValue) }) {
            override fun subscribe(onNext: Consumer<in ApiResult<T>>, onError: Consumer<in Throwable>) {
                subscribers.getOrPut(key) { CopyOnWriteArrayList() }.add(Runnable { super.subscribe(onNext, onError) })
                super.subscribe(onNext, onError)
            }
        }

    override fun getXhAppConfigCacheSub(key: String, defaultValue: Boolean): Boolean =
        configs[key]?.trim()?.toBooleanStrictOrNull() ?: defaultValue

    private fun <T> parse(key: String, clazz: Class<T>): T? {
        val json = configs[key] ?: return null
        return if (clazz == JSONObject::class.java) clazz.cast(JSONObject(json)) else Gson().fromJson(json, clazz)
    }
}
