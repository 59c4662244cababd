/*
 * Both recharge outcomes become a RechargeAck tagged with the caller's serialNo, so each answer
 * can be matched to its order.
 */
package sdk.app.core.gift.turnover.data.mapper

import app.turnover.rpc.protocol.model.ProtocolFailResult
import app.turnover.rpc.protocol.model.ProtocolResult
import com.duowan.makefriends.common.provider.gift.data.RechargeAck
import sdk.proto.turnover.revenue.client.api.msg.ChargeCurrencyResponse

/** Recharge-order answers to RechargeAck. */
object RechargeAckMapper {
    fun fromSuccess(serialNo: String, r: ProtocolResult<ChargeCurrencyResponse>) =
        RechargeAck(serialNo, r.code, r.msg, r.message.appOrderId, r.message.payUrl)

    /**
     * The server's resCode and resMsg come first, and a zero code or empty message falls back to
     * the transport's. The order id and pay URL are left empty.
     */
    fun fromFail(serialNo: String, f: ProtocolFailResult) =
        RechargeAck(serialNo, if (f.resCode != 0) f.resCode else f.code, f.resMsg.ifEmpty { f.msg }, "", "")
}
