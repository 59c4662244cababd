// Stand-in for the athena HTTP API's response.
package tv.athena.http.api

interface IResponse<T> {
    var request: IRequest<T>?

    fun getHeader(key: String): String?

    fun getHeaders(): Map<String, String>

    fun getStatusCode(): Int

    fun getResult(): T?
}
