package sdk.app.core.gift.turnover.data.mapper

import app.turnover.rpc.protocol.model.ProtocolFailResult
import app.turnover.rpc.protocol.model.ProtocolResult
import com.duowan.makefriends.common.provider.gift.data.ConsumeResult
import sdk.proto.turnover.revenue.client.api.msg.ConsumeAndUseMultipleResponse
import sdk.proto.turnover.revenue.client.api.msg.ConsumeAndUseResponse
import sdk.proto.turnover.revenue.client.api.msg.UserInfo

/** Gift-send replies to ConsumeResult, and the send's user maps to request user infos. */
object ConsumeResultMapper {
    fun toConsumeResult(usedChannel: Int, r: ProtocolResult<ConsumeAndUseResponse>) =
        ConsumeResult(usedChannel, r.code, r.code, r.msg, r.message.propsId.toLong(), r.message.count, null)

    /** As toConsumeResult, but the server's expand JSON is passed on. */
    fun toSpecialResult(usedChannel: Int, r: ProtocolResult<ConsumeAndUseResponse>) =
        toConsumeResult(usedChannel, r).copy(expand = r.message.expand)

    fun toUseResult(usedChannel: Int, r: ProtocolResult<ConsumeAndUseMultipleResponse>) =
        ConsumeResult(usedChannel, r.code, r.code, r.msg, r.message.propsId.toLong(), r.message.count, r.message.expand)

    /** result 0; resCode is the server's result code, or the transport's when the server gave none. */
    fun toFailResult(usedChannel: Int, f: ProtocolFailResult, propsId: Long, count: Int) =
        ConsumeResult(usedChannel, 0, if (f.resCode != 0) f.resCode else f.code, f.resMsg.ifEmpty { f.msg }, propsId, count, null)

    fun toUserInfo(map: Map<String, Any>) = UserInfo().apply {
        uid = (map["uid"] as? Number)?.toLong() ?: 0L
        nickname = map["nickname"] as? String
    }

    fun toUserInfos(maps: List<Map<String, Any>>) = maps.map { toUserInfo(it) }
}
