// Stand-in for the athena HTTP API's adapter from a built request to a proxy method's return value,
// and its factory (u453e, whose 䳐 answers an adapter for a return type, or null).
package tv.athena.http.api

import java.lang.reflect.Type

interface RequestAdapter<R, T> {
    fun responseType(): Type

    fun adapt(request: IRequest<R>): T

    abstract class u453e {
        abstract fun 䳐(returnType: Type, annotations: Array<Annotation>, httpService: IHttpService): RequestAdapter<*, *>?
    }
}
