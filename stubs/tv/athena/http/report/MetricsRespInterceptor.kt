// Stand-in for the athena HTTP metrics reporter: a plain stats stand-in that reports nothing.
package tv.athena.http.report

import tv.athena.http.api.IResponse
import tv.athena.http.api.IResponseInterceptor

class MetricsRespInterceptor(private val successCode: Int) : IResponseInterceptor {
    override fun intercept(response: IResponse<*>) {
    }
}
