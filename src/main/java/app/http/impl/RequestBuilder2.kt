package app.http.impl

/** The request that a proxied method's annotations and arguments are written into. */
class RequestBuilder2<T> {
    val request = RequestImpl<T>()

    fun build(): RequestImpl<T> = request
}
