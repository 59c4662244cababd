// Stand-in for the athena HTTP API: the service that makes request proxies, and its settings.
package tv.athena.http.api

import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier

interface IHttpService {
    fun <T> create(serviceClass: Class<T>): T

    fun <T> buildRequest(resultType: Class<T>): IRequest<T>

    fun config(): IHttpConfig

    interface IHttpConfig {
        fun useCache(useCache: Boolean): IHttpConfig

        fun setCacheMaxAge(cacheMaxAge: Long): IHttpConfig

        fun setConnectTimeout(connTimeOut: Long, timeUnit: TimeUnit): IHttpConfig

        fun readTimeout(readTimeout: Long, timeUnit: TimeUnit): IHttpConfig

        fun writeTimeout(writeTimeout: Long, timeUnit: TimeUnit): IHttpConfig

        fun setCurrentRetryCount(currentRetryCount: Int): IHttpConfig

        fun apply(): IHttpService

        fun putBaseUrlMapping(key: String, value: String): IHttpConfig

        fun convertToHttps(convertToHttps: Boolean): IHttpConfig

        fun addRequestAdapterFactory(requestAdapterFactory: RequestAdapter.u453e): IHttpConfig

        fun addRequestInterceptor(vararg requestInterceptor: IRequestInterceptor): IHttpConfig

        fun addResponseInterceptor(vararg interceptor: IResponseInterceptor): IHttpConfig

        fun useLog(useLog: Boolean): IHttpConfig

        fun reportMatrixReturnCode(sCode: Int): IHttpConfig

        fun hostnameVerifier(hostnameVerifier: HostnameVerifier): IHttpConfig

        fun dns(dns: IDns): IHttpConfig
    }
}
