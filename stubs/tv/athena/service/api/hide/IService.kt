// Stand-in for the signal-service SDK's transport interface, which the app implements over the RPC service.
package tv.athena.service.api.hide

import app.core.rpc.model.DigitGroupInfo
import com.google.protobuf.nano.MessageNano
import tv.athena.service.api.ConnectStatus
import tv.athena.service.api.IBindCallback
import tv.athena.service.api.IByteArrayCallback
import tv.athena.service.api.IDataCallback
import tv.athena.service.api.IMessageCallback
import tv.athena.service.api.ISubscribeGroupTypeCallback
import tv.athena.service.api.IUnPack
import tv.athena.service.api.IUnbindCallback

interface IService {
    fun bind(uid: Long, tokenType: Int, tokenProvider: (key: Long) -> ByteArray, callback: IBindCallback)

    fun start(appId: Long, areaCode: String, serverIp: String, serverPort: Int, headers: Map<String, String>,
              routeArgs: Map<String, String>, sCode: Int)

    fun subscribeBroadcast(groupList: ArrayList<DigitGroupInfo>, callback: ISubscribeGroupTypeCallback)

    fun unsubscribeBroadcast(groupList: ArrayList<DigitGroupInfo>, callback: ISubscribeGroupTypeCallback)

    fun subscribeStrBroadcast(groupList: Set<String>, callback: ISubscribeGroupTypeCallback)

    fun unSubscribeStrBroadcast(groupList: Set<String>, callback: ISubscribeGroupTypeCallback)

    fun send(context: String, serverName: String, funcName: String, message: ByteArray, protoType: String,
             tranceid: String, clientHeader: MutableMap<String, String>, callback: IDataCallback)

    fun <T : MessageNano> send(context: String, serverName: String, funcName: String, message: MessageNano,
                               clientHeader: Map<String, String>, callback: IMessageCallback<T>)

    fun <K : IUnPack> send(context: String, serverName: String, funcName: String, message: ByteArray,
                           clientHeader: MutableMap<String, String>, callback: IByteArrayCallback<K>)

    fun unbind(callback: IUnbindCallback)

    fun getConnectStatus(): ConnectStatus

    fun setKickByService(callback: IBindCallback)
}
