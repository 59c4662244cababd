/*
 * Holds one service and an OkHttp client that is built from the service's settings on first use. A
 * request goes through newCall, where the request interceptors run, and toOkHttp and body turn it
 * into an OkHttp request. execute waits for the reply, while enqueue gets it on OkHttp's callback
 * thread. toResponse copies the status, headers and body into a ResponseImpl and runs the response
 * interceptors. register swaps the service and clears the client, so the next call rebuilds it.
 */
package app.http.impl

import android.util.Log
import com.google.gson.Gson
import java.io.IOException
import java.net.InetAddress
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Dns
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback

/**
 * Runs the requests of the registered HttpServiceImpl on OkHttp, with that service's timeouts, DNS,
 * host name check and interceptors. Params go in the query of GET, HEAD and DELETE requests, and in
 * a form (or multipart) body otherwise; a byte array body is sent as it is, and another body that is
 * not a String as JSON.
 */
object HttpDispatcher {
    @Volatile
    private var service = HttpServiceImpl()

    @Volatile
    private var client: OkHttpClient? = null

    fun register(service: IHttpService) {
        // Any other IHttpService implementation throws ClassCastException here; clearing client
        // makes client() build a new one with the new settings.
        this.service = service as HttpServiceImpl
        client = null
    }

    /** The OkHttp client with the registered service's settings, made on first use. */
    fun client(): OkHttpClient = client ?: service.let { s ->
        OkHttpClient.Builder()
            .connectTimeout(s.connectTimeout, TimeUnit.MILLISECONDS)
            .readTimeout(s.readTimeout, TimeUnit.MILLISECONDS)
            .writeTimeout(s.writeTimeout, TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(s.retryCount > 0)
            .apply { s.hostnameVerifier?.let { hostnameVerifier(it) } }
            .apply { s.dns?.let { dns -> dns(object : Dns {
                // Adapts the service's resolver to OkHttp's Dns interface by forwarding each
                // lookup.
                override fun lookup(hostname: String): List<InetAddress> = dns.lookup(hostname)
            }) } }
            .build().also { client = it }
    }

    private fun newCall(request: RequestImpl<*>): Call {
        // Interceptors run before conversion, so any url, header or param they change reaches the
        // wire; null entries are skipped.
        service.requestInterceptors.forEach { it?.intercept(request) }
        val call = client().newCall(toOkHttp(request))
        request.setCall(call)
        request.setExecuted(true)
        return call
    }

    fun <T> execute(request: RequestImpl<T>): IResponse<T>? {
        return try {
            toResponse(request, newCall(request).execute())
        } catch (e: IOException) {
            // Only IOException becomes null; other exceptions, such as the one a malformed url
            // raises in toHttpUrl, reach the caller.
            Log.w("HttpDispatcher", "execute $request failed: $e")
            null
        }
    }

    fun <T> enqueue(request: RequestImpl<T>, callback: ICallback<T>) {
        // Both callbacks run on an OkHttp worker thread, not the main thread, and the response
        // interceptors run there too.
        newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onFailure(request, e)
            }

            override fun onResponse(call: Call, response: Response) {
                callback.onResponse(toResponse(request, response))
            }
        })
    }

    private fun toOkHttp(request: RequestImpl<*>): Request {
        val method = request.getRequestMethod().uppercase()
        val params = request.getHttpParamMap().orEmpty()
        // GET, HEAD and DELETE get their params in the query and no body; for example, GET /u with
        // {id=7} becomes /u?id=7.
        val inQuery = method == "GET" || method == "HEAD" || method == "DELETE"
        val url = request.getRequestUrl().toHttpUrl().newBuilder()
            .apply { if (inQuery) params.forEach { (k, v) -> addQueryParameter(k, v) } }
            .build()
        val builder = Request.Builder().url(url)
        request.getHeaderMap()?.forEach { (k, v) -> builder.addHeader(k, v) }
        return builder.method(method, if (inQuery) null else body(request, params)).build()
    }

    private fun body(request: RequestImpl<*>, params: Map<String, String>): RequestBody {
        val parts = request.getMultiPartBodies()
        val body = request.getBody()
        // The first matching case wins: multipart parts take precedence over a body. With a
        // String, byte array or other body the params are not sent, and only when there are
        // neither parts nor a body do the params form a url-encoded form.
        val requestBody = when {
            !parts.isNullOrEmpty() -> MultipartBody.Builder()
                .setType(request.getMultiPartType()?.toMediaTypeOrNull() ?: MultipartBody.FORM)
                .apply { params.forEach { (k, v) -> addFormDataPart(k, v) } }
                .apply {
                    parts.forEach {
                        addFormDataPart(it.getName(), it.getFile().name, it.getFile().asRequestBody(it.getContentType()?.toMediaTypeOrNull()))
                    }
                }
                .build()
            body is String -> body.toRequestBody("text/plain; charset=utf-8".toMediaTypeOrNull())
            body is ByteArray -> body.toRequestBody("application/x-protobuf".toMediaTypeOrNull())
            body != null -> Gson().toJson(body).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            else -> FormBody.Builder().apply { params.forEach { (k, v) -> add(k, v) } }.build()
        }
        // With a progress listener the body is wrapped in ProgressRequestBody together with that
        // listener.
        return request.getProgressListener()?.let { ProgressRequestBody(requestBody, it) } ?: requestBody
    }

    private fun <T> toResponse(request: RequestImpl<T>, response: Response): IResponse<T> {
        val result = ResponseImpl<T>(request.getResponseType())
        result.setStatusCode(response.code)
        // Headers are set into a map by name, so for a repeated header name only the last value is
        // kept.
        response.headers.forEach { (name, value) -> result.getHeaderMap()[name] = value }
        result.setResponseBody(response.body)
        result.request = request
        // Response interceptors see the finished response with its body unread, on the thread that
        // received it.
        service.responseInterceptors.forEach { it?.intercept(result) }
        return result
    }
}
