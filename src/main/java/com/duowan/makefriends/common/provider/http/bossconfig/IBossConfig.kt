package com.duowan.makefriends.common.provider.http.bossconfig

import app.core.common.data.net.http.response.ApiResult
import com.duowan.makefriends.framework.rx.Observable

/** The app's remote config, one JSON value per key. */
interface IBossConfig {
    /** The config stored under key, as clazz; null or null data when there is none. */
    suspend fun <T> getXhAppConfigSuspend(key: String, clazz: Class<T>): ApiResult<T>?

    /** The same, handed to a subscriber; defaultValue stands in when there is none. */
    fun <T> getXhAppConfig(key: String, clazz: Class<T>, defaultValue: T?): Observable<ApiResult<T>>

    /** The cached switch stored under key, defaultValue when there is none. */
    fun getXhAppConfigCacheSub(key: String, defaultValue: Boolean): Boolean
}
