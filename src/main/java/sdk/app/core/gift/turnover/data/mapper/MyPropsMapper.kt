package sdk.app.core.gift.turnover.data.mapper

import app.turnover.rpc.protocol.model.ProtocolResult
import com.duowan.makefriends.common.provider.gift.data.MyPropsInfo
import sdk.proto.turnover.revenue.client.api.msg.ToInfoResponse

/** The own-props reply to MyPropsInfo; counts of one gift id listed twice are added up. */
object MyPropsMapper {
    fun toPropsInfo(r: ProtocolResult<ToInfoResponse>): MyPropsInfo {
        val counts = LinkedHashMap<Long, Int>()
        r.message.propsList.forEach { counts[it.propsId.toLong()] = (counts[it.propsId.toLong()] ?: 0) + it.count }
        return MyPropsInfo(r.code, counts)
    }
}
