package base.core.app.utils.rpc

import app.common.core.framework.util.json.JsonUtil
import com.duowan.makefriends.provider.ProviderRpc

/**
 * One server function over the RPC service: the request goes as JSON, and the reply's JSON is read
 * into Res. A failed request, no reply in time, or a reply that can't be read gives code -1 and no data.
 */
class RpcCall<Req : Any, Res : Any>(private val server: String, private val func: String, private val type: Class<Res>) {
    /** What came back: code 0 with the reply's data, or -1 without. */
    class Result<T>(val code: Int, val data: T?)

    suspend fun send(req: Req): Result<Res> {
        val data = ProviderRpc.await(server, func, req)?.let { JsonUtil.fromJson(it, type) }
        return Result(if (data != null) 0 else -1, data)
    }
}
