// Stand-in for the athena HTTP API's hook run on each response before it is delivered.
package tv.athena.http.api

interface IResponseInterceptor {
    fun intercept(response: IResponse<*>)
}
