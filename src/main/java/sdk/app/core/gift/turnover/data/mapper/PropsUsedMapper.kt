package sdk.app.core.gift.turnover.data.mapper

import com.duowan.makefriends.common.provider.gift.data.PropsUsedInfo
import sdk.proto.turnover.revenue.client.api.msg.PropsRec

/** A gift record of the reply to PropsUsedInfo. */
object PropsUsedMapper {
    fun toUsed(r: PropsRec) = PropsUsedInfo(r.propsId.toLong(), r.count, r.uid, r.nickname, r.time)
}
