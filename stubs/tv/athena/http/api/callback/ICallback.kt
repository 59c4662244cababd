// Stand-in for the athena HTTP API's result callback.
package tv.athena.http.api.callback

import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse

interface ICallback<T> {
    fun onResponse(response: IResponse<T>)

    fun onFailure(request: IRequest<T>, t: Throwable?)
}
