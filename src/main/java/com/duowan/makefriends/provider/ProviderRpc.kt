package com.duowan.makefriends.provider

import app.common.core.framework.util.json.JsonUtil
import base.log.Logger
import com.hydra.Hydra
import com.irpcservice.RPCParam
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume

/**
 * Requests of the app's own providers over the Hydra RPC service: the arguments go as JSON, and the
 * reply is the JSON text that comes back for that request (nothing is answered locally).
 */
object ProviderRpc {
    private const val TAG = "ProviderRpc"

    /** Sends server.func with args; onReply gets the reply text, a failure is only logged. */
    fun send(server: String, func: String, args: Any, onReply: ((String) -> Unit)? = null) {
        send(server, func, args, { onReply?.invoke(it) }, { })
    }

    /** The reply text, or null on failure or when none came within timeoutMs. */
    suspend fun await(server: String, func: String, args: Any, timeoutMs: Long = 3000L): String? =
        withTimeoutOrNull(timeoutMs) {
            suspendCancellableCoroutine { cont ->
                send(server, func, args, { if (cont.isActive) cont.resume(it) }, { if (cont.isActive) cont.resume(null) })
            }
        }

    /** Sends server.func with args; ok gets the reply text, fail runs when the request failed. */
    fun send(server: String, func: String, args: Any, ok: (String) -> Unit, fail: () -> Unit) {
        val param = RPCParam.Builder(server).setFuncName(func).setProtoType("json")
            .setProtoData(JsonUtil.toJson(args).toByteArray()).build()
        Hydra.hydra().rpc(param, { _, _, msg -> ok(String(msg.body.data)) }) { _, _, code, _ ->
            Logger.warn(TAG, "%s.%s failed: %s", server, func, code)
            fail()
        }
    }
}
