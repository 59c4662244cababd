// Stand-in for the athena HTTP API's request.
package tv.athena.http.api

import tv.athena.http.api.callback.ICallback

interface IRequest<T> {
    fun setUrl(url: String): IRequest<T>

    fun setMethod(method: String): IRequest<T>

    fun addHeaders(headers: Map<String, String>): IRequest<T>

    fun addHeader(name: String, value: String): IRequest<T>

    fun getHeaders(): Map<String, String>?

    fun getHeader(name: String): String?

    fun addHttpParams(params: Map<String, String>): IRequest<T>

    fun addHttpParam(name: String, value: String): IRequest<T>

    fun getHttpParams(): Map<String, String>?

    fun getHttpParam(name: String): String?

    fun enqueue(callback: ICallback<T>)

    fun execute(): IResponse<T>?

    fun getUrl(): String

    fun getMethod(): String

    fun isCanceled(): Boolean

    fun cancel(): Boolean

    fun setBody(body: Any)
}
