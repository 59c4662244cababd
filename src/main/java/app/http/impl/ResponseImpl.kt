/*
 * Holds a finished response's status, headers and body, and turns the body into the requested type
 * on demand. Callers fill it through setResponseBody, setStatusCode and getHeaderMap. getResult
 * then reads the body through readBodyString, which caches the text, so String and converted
 * results read the body only once.
 */
package app.http.impl

import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Type
import okhttp3.ResponseBody
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import app.http.util.ResponseConverter

/**
 * 请求后的回调类型
 */
internal class ResponseImpl<T>(private val responseType: Type) : IResponse<T> {

    private var responseBody: ResponseBody? = null
    private val headers = LinkedHashMap<String, String>()
    /**
     * A null status set later is reported as -1 by getStatusCode, while getStatusCodeOrNull
     * returns it unchanged.
     */
    private var statusCode: Int? = -1
    private var bodyString: String? = null
    private var stringLoaded = false

    override fun getHeader(key: String): String? {
        return headers[key]
    }

    override fun getHeaders(): Map<String, String> {
        return headers
    }

    /**
     * Returns the live map itself, so entries put through it are what getHeader and getHeaders
     * see.
     */
    fun getHeaderMap(): MutableMap<String, String> {
        return headers
    }

    override var request: IRequest<T>? = null

    fun setResponseBody(body: ResponseBody?) {
        this.responseBody = body
    }

    fun getStatusCodeOrNull(): Int? {
        return this.statusCode
    }

    fun setStatusCode(integer: Int?) {
        this.statusCode = integer
    }

    override fun getStatusCode(): Int {
        return this.statusCode ?: -1
    }

    /**
     * Chooses by responseType: String gets the cached text, InputStream gets a stream over the
     * body, and any other class or generic type such as List<Foo> goes through
     * ResponseConverter.convert; any exception yields null.
     */
    override fun getResult(): T? {
        return try {
            if (responseType is Class<*>) {
                if (String::class.java.isAssignableFrom(responseType)) {
                    readBodyString() as T?
                } else if (InputStream::class.java.isAssignableFrom(
                        responseType
                    )
                ) {
                    // The stream is handed out directly and not cached like the text.
                    responseBody?.byteStream() as T?
                } else {
                    readBodyString()?.let {
                        ResponseConverter.convert(
                            it,
                            responseType
                        ) as T?
                    }
                }
            } else {
                readBodyString()?.let {
                    ResponseConverter.convert(
                        it,
                        responseType
                    ) as T?
                }
            }
        } catch (e: Exception) {
            null
        }
    }

    @Throws(IOException::class)
    private fun readBodyString(): String? {
        // An empty body "" still sets stringLoaded, so it is not read again; if string() throws,
        // stringLoaded stays false and the next call retries; a null body leaves bodyString null.
        if (!stringLoaded && bodyString.isNullOrEmpty()) {
            bodyString = responseBody?.string()
            stringLoaded = true
        }
        return bodyString
    }

    /**
     * Leaves out the body; printing does not read it.
     */
    override fun toString(): String {
        return "ResponseImpl(" +
                "mCode=$statusCode, " +
                "mHeaders=$headers)"
    }
}
