/*
 * Turns annotated service interfaces into request objects through a dynamic proxy, and holds the
 * settings those requests use. Each proxied call goes to executeRequest. It feeds the method and
 * parameter annotations to RequestAnnotationParser and builds the request. It then sets the
 * response type from the method's generic return type and hands the request to the first adapter
 * in requestAdapterFactories that accepts that return type. The object returned by config writes
 * straight into this instance's public fields, so every proxy and every later config call share
 * those settings. The adapter list is ordered, and the two entries added at construction are tried
 * before any added through configuration.
 */
package app.http.impl

import android.util.Log
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.util.Collections
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.AxisLifecycle
import tv.athena.http.CoroutineCallAdapterFactory
import tv.athena.http.api.IDns
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.IRequestInterceptor
import tv.athena.http.api.IResponseInterceptor
import tv.athena.http.api.RequestAdapter
import tv.athena.http.report.MetricsRespInterceptor
import app.privacy.SettingsHelper
import app.http.util.ClazzTypeUtils
import app.http.impl.parser.RequestAnnotationParser

@ServiceRegister
class HttpServiceImpl : IHttpService, AxisLifecycle {

    //配置项
    //是否使用缓存
    var useCache = false

    //连接超时时间
    var connectTimeout: Long = 10000

    //读超时时间
    var readTimeout: Long = 10000

    //写超时时间
    var writeTimeout: Long = 10000

    //当前的重试次数
    var retryCount = 0

    //是否自动使用日志
    var useLog = false

    //缓存时间
    var cacheMaxAge: Long = 0

    //SSL
    var hostnameVerifier: HostnameVerifier? = null

    //Dns
    var dns: IDns? = null

    //baseUrl mapping
    var baseUrlMapping: MutableMap<String, String>? = null

    //全局转换为https, 默认false
    var convertToHttps = false

    //自定义RequestAdapter工厂
    var requestAdapterFactories: MutableList<RequestAdapter.u453e> =
        Collections.synchronizedList(ArrayList())

    //自定义Request拦截器
    var requestInterceptors: MutableList<IRequestInterceptor?> =
        Collections.synchronizedList(ArrayList())

    //自定义Response拦截器
    var responseInterceptors: MutableList<IResponseInterceptor?> =
        Collections.synchronizedList(ArrayList())

    /**
     * Order matters: RawRequestAdapterFactory sits at index 0, so a method returning IRequest is
     * matched by it before the CoroutineCallAdapterFactory entry or any factory added later is
     * asked.
     */
    init {
        requestAdapterFactories.add(RawRequestAdapterFactory())
        requestAdapterFactories.add(CoroutineCallAdapterFactory.䳐.䳐())
    }

    /**
     * Checks the class with ClazzTypeUtils.validateServiceInterface first, then returns a JDK
     * proxy that implements only serviceClass, which is why the unchecked cast to T holds.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> create(serviceClass: Class<T>): T {
        //先判断service是不是一个接口
        ClazzTypeUtils.validateServiceInterface(serviceClass)
        return Proxy.newProxyInstance(serviceClass.classLoader,
            arrayOf<Class<*>>(serviceClass),
            object : InvocationHandler {
                @Throws(Throwable::class)
                override fun invoke(proxy: Any, method: Method, args: Array<Any?>?): Any {
                    // Methods declared on Any, such as toString, equals or hashCode, go to
                    // SettingsHelper.invokeMethod with the handler object as receiver; every other
                    // method builds a new request on each call.
                    return if (method.declaringClass == Any::class.java) {
                        SettingsHelper.invokeMethod(method, this, args)
                    } else executeRequest(method, args)
                }
            }) as T
    }

    /**
     * Builds a bare RequestImpl whose response type is the given class; no annotations are parsed
     * and no adapter is applied, unlike proxied calls.
     */
    override fun <T> buildRequest(resultType: Class<T>): IRequest<T> {
        val request = RequestImpl<T>()
        request.setResponseType(resultType)
        return request
    }

    /**
     * Each call returns a new HttpConfigImpl, but all of them write into this same service, so
     * settings from separate config chains accumulate.
     */
    override fun config(): IHttpService.IHttpConfig {
        return HttpConfigImpl(this)
    }

    /**
     * The lifecycle hooks do nothing; configuration happens only through config.
     */
    override fun init() {
    }

    override fun unInit() {
    }

    /**
     * Runs on every proxied call, so the parsing cost logged below is paid per invocation and
     * nothing is cached per method.
     */
    private fun executeRequest(method: Method, args: Array<Any?>?): Any {
        //方法上面的注解，@GET、@POST
        val startTime: Long = System.currentTimeMillis()
        val methodAnnotations = method.annotations
        //参数上面的注解，@Path、@Query，可多个
        val anns = method.parameterAnnotations
        //参数类型
        val types = method.genericParameterTypes
        val builder = RequestBuilder2<Any>()
        //处理方法上面的注解
        for (annotation in methodAnnotations) {
            // Method annotations are parsed before parameters, and the parser gets the current
            // baseUrlMapping and convertToHttps values, so configuration changes affect calls made
            // after them.
            RequestAnnotationParser.instance.parseAnnotation(
                builder,
                annotation,
                baseUrlMapping,
                convertToHttps
            )
        }
        //处理参数
        for (i in anns.indices) {
            // When args is null no parameter is parsed. Otherwise annotation set i, generic type i
            // and argument i are passed together, so the three arrays must share positions.
            args?.let {
                RequestAnnotationParser.instance.parseParameter(builder, anns[i], types[i], it[i])
            }
        }

        //获取响应类型
        val returnType: Type = method.genericReturnType
        val request = builder.build()
        //获取响应结果泛型，比如 IRequest<AsEntity>，就是AsEntity
        val token = ClazzTypeUtils.getCallResponseType(returnType)
        request.setResponseType(token)
        val endTime: Long = System.currentTimeMillis()
        Log.d("HttpService", "cost = ${endTime - startTime} ")
        // The factories inspect the same returnType and method annotations to choose an adapter;
        // for an IRequest return type the raw factory returns this request unchanged.
        return getRequestAdapter<Any, Any>(returnType, methodAnnotations).adapt(request)
    }

    /**
     * Searches factories in list order, starting just after skipPast, and returns the first
     * non-null result of 䳐. With skipPast null, indexOf gives -1 and the search starts at 0. If
     * skipPast is the entry at index 0, it starts at 1. A skipPast not in the list also gives -1,
     * so the whole list is searched.
     */
    @Suppress("UNCHECKED_CAST")
    fun <R, T> findRequestAdapter(
        skipPast: RequestAdapter.u453e?, returnType: Type,
        annotations: Array<Annotation>
    ): RequestAdapter<R, T> {
        val start: Int = requestAdapterFactories.indexOf(skipPast) + 1
        for (i in start until requestAdapterFactories.size) {
            requestAdapterFactories[i].䳐(returnType, annotations, this)
                ?.let { return it as RequestAdapter<R, T> }
        }
        // Reached when every factory from start to the end returns null, so an unsupported return
        // type fails when the method is called, not in create.
        throw IllegalArgumentException("Could not find request adapter ")
    }

    /**
     * A full search from index 0; this is what executeRequest uses.
     */
    fun <R, T> getRequestAdapter(returnType: Type, annotations: Array<Annotation>): RequestAdapter<R, T> {
        return findRequestAdapter<R, T>(null, returnType, annotations)
    }

    /**
     * A fluent setter object: each method changes the wrapped service at once and returns this, so
     * values take effect even if apply is never called.
     */
    class HttpConfigImpl(httpService: HttpServiceImpl) : IHttpService.IHttpConfig {

        private var service = httpService
        override fun useCache(useCache: Boolean): IHttpService.IHttpConfig {
            return applyUseCache(useCache)
        }

        override fun setCacheMaxAge(cacheMaxAge: Long): IHttpService.IHttpConfig {
            return applyCacheMaxAge(cacheMaxAge)
        }

        override fun setConnectTimeout(connTimeOut: Long, timeUnit: TimeUnit): IHttpService.IHttpConfig {
            // Timeouts are stored in milliseconds, e.g. setConnectTimeout(5, TimeUnit.SECONDS)
            // stores 5000.
            service.connectTimeout = timeUnit.toMillis(connTimeOut)
            return this
        }

        override fun readTimeout(readTimeout: Long, timeUnit: TimeUnit): IHttpService.IHttpConfig {
            return applyReadTimeout(readTimeout, timeUnit)
        }

        override fun writeTimeout(writeTimeout: Long, timeUnit: TimeUnit): IHttpService.IHttpConfig {
            return applyWriteTimeout(writeTimeout, timeUnit)
        }

        override fun setCurrentRetryCount(currentRetryCount: Int): IHttpService.IHttpConfig {
            return applyRetryCount(currentRetryCount)
        }

        /**
         * Passes the configured service to HttpDispatcher.register and returns that same instance;
         * each call to apply registers it again.
         */
        override fun apply(): IHttpService {
            HttpDispatcher.register(service as IHttpService)
            return service as IHttpService
        }
        override fun putBaseUrlMapping(key: String, value: String): IHttpService.IHttpConfig {
            return addBaseUrlMapping(key, value)
        }

        override fun convertToHttps(convertToHttps: Boolean): IHttpService.IHttpConfig {
            return setConvertToHttps(convertToHttps)
        }

        override fun addRequestAdapterFactory(requestAdapterFactory: RequestAdapter.u453e): IHttpService.IHttpConfig {
            return appendRequestAdapterFactory(requestAdapterFactory)
        }

        override fun addRequestInterceptor(vararg requestInterceptor: IRequestInterceptor): IHttpService.IHttpConfig {
            return appendRequestInterceptors(*requestInterceptor)
        }

        override fun addResponseInterceptor(vararg interceptor: IResponseInterceptor): IHttpService.IHttpConfig {
            return appendResponseInterceptors(*interceptor)
        }

        override fun useLog(useLog: Boolean): IHttpService.IHttpConfig {
            return applyUseLog(useLog)
        }

        override fun reportMatrixReturnCode(sCode: Int): IHttpService.IHttpConfig {
            return addMetricsInterceptor(sCode)
        }

        override fun hostnameVerifier(hostnameVerifier: HostnameVerifier): IHttpService.IHttpConfig {
            return applyHostnameVerifier(hostnameVerifier)
        }

        override fun dns(dns: IDns): IHttpService.IHttpConfig {
            return applyDns(dns)
        }

        private fun addBaseUrlMapping(key: String, value: String): HttpConfigImpl {
            // The map is created lazily on the first mapping as a synchronized LinkedHashMap that
            // keeps insertion order; putting an existing key replaces its value.
            if (service.baseUrlMapping == null) {
                service.baseUrlMapping = Collections.synchronizedMap(LinkedHashMap())
            }
            service.baseUrlMapping?.put(key, value)
            return this
        }

        private fun setConvertToHttps(globalConvertToHttps: Boolean): HttpConfigImpl {
            service.convertToHttps = globalConvertToHttps
            return this
        }

        private fun applyCacheMaxAge(maxAge: Long): HttpConfigImpl {
            // Stored as given, with no unit conversion, unlike the timeouts.
            service.cacheMaxAge = maxAge
            return this
        }

        private fun appendRequestAdapterFactory(requestAdapterFactory: RequestAdapter.u453e): HttpConfigImpl {
            // Appended after the built-in factories, so it is asked only about return types both
            // of those reject.
            service.requestAdapterFactories.add(requestAdapterFactory)
            return this
        }

        private fun applyUseCache(useCache: Boolean): HttpConfigImpl {
            service.useCache = useCache
            return this
        }


        private fun applyDns(dns: IDns): HttpConfigImpl {
            service.dns = dns
            return this
        }

        private fun appendRequestInterceptors(vararg requestInterceptor: IRequestInterceptor): HttpConfigImpl {
            // Appends in argument order; an interceptor passed twice is kept twice.
            service.requestInterceptors.addAll(requestInterceptor)
            return this
        }

        private fun applyWriteTimeout(timeout: Long, timeUnit: TimeUnit): HttpConfigImpl {
            service.writeTimeout = timeUnit.toMillis(timeout)
            return this
        }

        private fun applyHostnameVerifier(hostnameVerifier: HostnameVerifier): HttpConfigImpl {
            service.hostnameVerifier = hostnameVerifier
            return this
        }

        private fun appendResponseInterceptors(vararg interceptor: IResponseInterceptor): HttpConfigImpl {
            service.responseInterceptors.addAll(interceptor)
            return this
        }

        private fun applyReadTimeout(timeout: Long, timeUnit: TimeUnit): HttpConfigImpl {
            service.readTimeout = timeUnit.toMillis(timeout)
            return this
        }

        private fun applyRetryCount(retryCount: Int): HttpConfigImpl {
            // Overwrites the stored count rather than adding to it.
            service.retryCount = retryCount
            return this
        }

        private fun applyUseLog(useLog: Boolean): HttpConfigImpl {
            service.useLog = useLog
            return this
        }

        private fun addMetricsInterceptor(sCode: Int): HttpConfigImpl {
            // Each call appends a new MetricsRespInterceptor, so calling reportMatrixReturnCode
            // twice leaves two in the list.
            service.responseInterceptors.add(MetricsRespInterceptor(sCode))
            return this
        }
    }


}
