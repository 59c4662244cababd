/*
 * Supplies the adapter that lets an interface method return the built IRequest itself.
 */
package app.http.impl

import java.lang.reflect.Type
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.RequestAdapter
import app.http.util.ClazzTypeUtils

/**
 * 处理返回类型为 IRequest 的接口方法，直接返回构建好的请求。
 */
class RawRequestAdapterFactory : RequestAdapter.u453e() {
    override fun 䳐(
        returnType: Type,
        annotations: Array<Annotation>,
        httpService: IHttpService
    ): RequestAdapter<*, IRequest<*>>? {
        // Matches when the raw return type is IRequest or a subtype; otherwise returns null so
        // findRequestAdapter tries the next factory.
        if (IRequest::class.java.isAssignableFrom(
                ClazzTypeUtils.getRawType(
                    returnType
                )
            )
        ) {
            // Computed once, when the adapter is made, e.g. String for IRequest<String>.
            val responseType =
                ClazzTypeUtils.getCallResponseType(returnType)
            return object : RequestAdapter<Any?, IRequest<*>> {
                override fun responseType(): Type {
                    return responseType
                }

                // Returns the same request object, neither wrapped nor executed.
                override fun adapt(request: IRequest<Any?>): IRequest<*> {
                    return passThrough(request)
                }

                fun passThrough(request: IRequest<Any?>): IRequest<*> {
                    return request
                }
            }
        }
        return null
    }
}
