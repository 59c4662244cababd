// Stand-in for the athena HTTP API's hook run on each request before it is sent.
package tv.athena.http.api

interface IRequestInterceptor {
    fun intercept(request: IRequest<*>)
}
