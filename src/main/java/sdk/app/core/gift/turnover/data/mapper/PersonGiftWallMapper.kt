/*
 * On success the server's wall flag and prop ids are copied, with the ids widened to Long. On
 * failure only the failure code is kept.
 */
package sdk.app.core.gift.turnover.data.mapper

import app.turnover.rpc.protocol.model.ProtocolFailResult
import app.turnover.rpc.protocol.model.ProtocolResult
import com.duowan.makefriends.common.provider.gift.data.PersonGiftWallInfo
import sdk.proto.turnover.revenue.client.api.msg.GetAnchorRecvPropIdsResponse

/** Gift-wall replies to PersonGiftWallInfo. */
object PersonGiftWallMapper {
    fun toSuccess(r: ProtocolResult<GetAnchorRecvPropIdsResponse>) =
        PersonGiftWallInfo(true, r.code, r.message.onlyWallType, r.message.propIds.map { it.toLong() })

    /**
     * A failed reply carries no wall type, so the caller's own value is echoed back with an empty
     * id list.
     */
    fun toFail(f: ProtocolFailResult, onlyWallType: Boolean) = PersonGiftWallInfo(false, f.code, onlyWallType, emptyList())
}
