package sdk.proto.turnover.revenue.client.api.msg

import com.google.protobuf.nano.CodedInputByteBufferNano

/** How a password-free recharge is paid. Field numbers chosen here (see TurnoverMessageNano). */
class GetRealChargeMethodResponse : TurnoverMessageNano() {

}
