package sdk.proto.turnover.revenue.client.api.msg

/** Asks how a password-free recharge is really paid. Field numbers chosen here (see TurnoverMessageNano). */
class GetRealChargeMethodRequest : TurnoverMessageNano() {

}
