// Stand-in for the athena HTTP coroutine adapter: proxy methods returning Deferred<T> get one
// completed by the request's result (made by 䳐.䳐()).
package tv.athena.http

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.RequestAdapter
import tv.athena.http.api.callback.ICallback

class CoroutineCallAdapterFactory : RequestAdapter.u453e() {
    companion object 䳐 {
        fun 䳐(): CoroutineCallAdapterFactory = CoroutineCallAdapterFactory()
    }

    override fun 䳐(returnType: Type, annotations: Array<Annotation>, httpService: IHttpService): RequestAdapter<*, *>? {
        if (returnType !is ParameterizedType || returnType.rawType != Deferred::class.java) return null
        val type = returnType.actualTypeArguments[0]
        return object : RequestAdapter<Any?, Deferred<Any?>> {
            override fun responseType(): Type = type

            override fun adapt(request: IRequest<Any?>): Deferred<Any?> {
                val deferred = CompletableDeferred<Any?>()
                request.enqueue(object : ICallback<Any?> {
                    override fun onResponse(response: IResponse<Any?>) {
                        deferred.complete(response.getResult())
                    }

                    override fun onFailure(request: IRequest<Any?>, t: Throwable?) {
                        deferred.completeExceptionally(t ?: IllegalStateException("request failed"))
                    }
                })
                return deferred
            }
        }
    }
}
