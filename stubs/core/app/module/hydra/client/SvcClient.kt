// Stand-in for the hydra svc client: owns the app ids of the hydra config, sends through the Hydra
// RPC service stand-in (which records each send), and hands the data a run or test delivers for
// one of its app ids to the data callbacks.
package core.app.module.hydra.client

import base.service.rpc.RpcResponder
import com.irpcservice.IRPCService

class SvcClient(
    private val rpcService: IRPCService,
    private val dataCallbacks: List<(Int, ByteArray) -> Unit>,
    requestCallbacks: List<(String, String, Long, ByteArray, RpcResponder) -> Unit>
) {
    @Volatile
    private var appIds: List<Long> = emptyList()

    fun setHydraConfig(isUseHydra: Boolean, appIds: List<Long>, blackList: List<String>) {
        this.appIds = if (isUseHydra) appIds else emptyList()
    }

    fun containsApp(appId: Int): Boolean = appIds.contains(appId.toLong())

    fun send(appId: Int, msg: ByteArray, businessUri: String, serviceName: String = "", functionName: String = "", sid: Long = 0L): Long {
        rpcService.record("svcSend", appId, msg, businessUri, serviceName, functionName, sid)
        return 0L
    }

    fun subscribeGroup(type: Long, id: Long) = rpcService.record("subscribeGroup", type, id)

    fun unsubscribeGroup(type: Long, id: Long) = rpcService.record("unsubscribeGroup", type, id)

    fun deliver(appId: Int, data: ByteArray) = dataCallbacks.forEach { it(appId, data) }
}
