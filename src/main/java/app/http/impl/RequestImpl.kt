/*
 * Holds the settings for one HTTP request: URL, method, headers, query or form parameters,
 * multipart parts, body, timeout and progress listener. The interface setters pass straight
 * through to the local apply and put methods, and each returns this so calls can be chained.
 * enqueue and execute hand this object to HttpDispatcher, which reads the settings back through
 * the getters. Cancelling works only after setCall has attached an OkHttp Call. setResponseType
 * must run before getResponseType is read.
 */
package app.http.impl

import java.lang.reflect.Type
import okhttp3.Call
import tv.athena.http.api.IMultipartBody
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.IUpLoadRequest
import tv.athena.http.api.callback.ICallback
import tv.athena.http.api.callback.IProgressListener

class RequestImpl<T> : IUpLoadRequest<T> {

    /**
     * Starts as null. assignBody can put null back, while setBody accepts only a non-null value.
     */
    private var body: Any? = null

    private var url: String = ""
    private var method = "GET"
    /**
     * This is lateinit, so reading it through getResponseType before setResponseType throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var responseType: Type

    /**
     * Stays null until the first header is stored, so getHeaders returns null rather than an empty
     * map when no headers exist. LinkedHashMap keeps headers in insertion order, and a repeated
     * name replaces the earlier value.
     */
    private var headers: MutableMap<String, String>? = null

    private var httpParams: MutableMap<String, String>? = null

    private var multiPartBodies: MutableList<IMultipartBody>? = null

    /**
     * Only setExecuted writes this flag, and only toString reads it.
     */
    private var executed = false

    /**
     * Stays null until setCall runs, and while it is null, isCanceled and cancel both return
     * false.
     */
    private var call: Call? = null

    private var multiPartType: String? = null

    /**
     * The default of 0 stays until setTimeoutMillis changes it.
     */
    private var timeoutMillis = 0L

    private var progressListener: IProgressListener? = null

    //设置call
    fun setCall(call: Call?) {
        this.call = call
    }

    //设置响应类型
    fun setResponseType(type: Type) {
        this.responseType = type
    }

    //获取响应类型
    fun getResponseType(): Type {
        return responseType
    }

    //初始化请求头
    fun initHeaders() {
        if (headers == null) {
            headers = LinkedHashMap()
        }
    }

    //添加请求头
    fun putHeader(name: String, value: String?): RequestImpl<T> {
        // A null value is dropped without creating the map, so headers can stay null.
        if (value == null) {
            return this
        }

        initHeaders()
        headers?.put(name, value)
        return this
    }

    //初始化http参数
    fun initHttpParams() {
        if (httpParams == null) {
            httpParams = LinkedHashMap()
        }
    }

    //添加http参数
    fun putHttpParam(name: String, value: String?): RequestImpl<T> {
        if (value == null) {
            return this
        }

        initHttpParams()
        httpParams?.put(name, value)
        return this
    }

    //添加多个请求头
    fun putHeaders(headers: Map<String, String>?): RequestImpl<T> {
        if (headers == null) {
            return this
        }

        initHeaders()
        // putAll overwrites any header that already has the same name.
        this.headers?.putAll(headers)
        return this
    }

    //添加多个请求params
    fun putHttpParams(params: Map<String, String>?): RequestImpl<T> {
        if (params == null) {
            return this
        }

        initHttpParams()
        httpParams?.putAll(params)
        return this
    }

    //添加multipart body
    fun addMultiPartBody(args: IMultipartBody): RequestImpl<T> {
        // The list is created lazily, like headers. Parts keep the order they were added in, and
        // duplicates are kept.
        if (multiPartBodies == null) {
            multiPartBodies = ArrayList()
        }

        multiPartBodies?.add(args)
        return this
    }

    //添加多个multipart body
    fun addMultiPartBodies(args: List<IMultipartBody>): RequestImpl<T> {
        if (multiPartBodies == null) {
            multiPartBodies = ArrayList()
        }

        multiPartBodies?.addAll(args)
        return this
    }

    fun setMultiPartType(multiPartType: String): RequestImpl<T> {
        this.multiPartType = multiPartType
        return this
    }

    fun getTimeoutMillis() = timeoutMillis

    fun setTimeoutMillis(timeoutMillis: Long) {
        this.timeoutMillis = timeoutMillis
    }

    //链接地址
    fun applyUrl(url: String): RequestImpl<T> {
        this.url = url
        return this
    }

    //请求method
    fun applyMethod(method: String): RequestImpl<T> {
        this.method = method
        return this
    }

    //请求监听
    fun applyProgressListener(progressListener: IProgressListener) = apply {
        this.progressListener = progressListener
    }

    override fun setUrl(url: String): IRequest<T> {
        return applyUrl(url)
    }

    override fun setMethod(method: String): IRequest<T> {
        return applyMethod(method)
    }

    override fun addHeaders(headers: Map<String, String>): IRequest<T> {
        return putHeaders(headers)
    }

    override fun addHeader(name: String, value: String): IRequest<T> {
        return putHeader(name, value)
    }

    /**
     * Returns the stored map itself, not a copy, so changes made by the caller also change this
     * request.
     */
    override fun getHeaders() = headers

    override fun getHeader(name: String): String? {
        return headers?.get(name)
    }


    override fun addHttpParams(params: Map<String, String>): IRequest<T> {
        return putHttpParams(params)
    }

    override fun addHttpParam(name: String, value: String): IRequest<T> {
        return putHttpParam(name, value)
    }

    override fun getHttpParams(): MutableMap<String, String>? {
        return httpParams
    }

    override fun getHttpParam(name: String): String? {
        return httpParams?.get(name)
    }

    override fun enqueue(callback: ICallback<T>) {
        // Nothing here sets executed or call, so the dispatcher has to attach them.
        HttpDispatcher.enqueue(this, callback)
    }

    override fun execute(): IResponse<T>? {
        return HttpDispatcher.execute(this)
    }

    override fun getUrl(): String {
        return url
    }

    override fun getMethod(): String {
        return method
    }

    override fun setProgressListener(listener: IProgressListener): RequestImpl<T> {
        return applyProgressListener(listener)
    }

    override fun toString(): String {
        // Body, timeout and multipart parts are left out of this text.
        return "RequestImpl(mUrl='$url', mMethod='$method', mHeaders=$headers," +
                " mParams=$httpParams, mIsExecuted=$executed, " +
                " mMultiPartType=$multiPartType" +
                ")"
    }

    override fun isCanceled(): Boolean {
        return call?.isCanceled() ?: false
    }

    /**
     * Returns whether the call is cancelled after asking it to stop. It returns false when no call
     * has been attached.
     */
    override fun cancel(): Boolean {
        call?.cancel()
        return call?.isCanceled() ?: false
    }

    fun getRequestUrl() = url
    fun getRequestMethod() = method
    fun getHeaderMap() = headers
    fun getHttpParamMap() = httpParams
    fun getMultiPartBodies() = multiPartBodies
    fun getProgressListener() = progressListener
    fun getMultiPartType() = multiPartType

    fun assignBody(body: Any?) {
        this.body = body
    }

    fun getBody() = body

    fun setExecuted(executed: Boolean) {
        this.executed = executed
    }

    fun getCall() = call

    /**
     * Same effect as assignBody but cannot clear the body.
     */
    override fun setBody(body: Any) {
        this.body = body
    }

}
