/*
 * Request body for one gift sent to one user. The caller sets the vars, and TurnoverMessageNano
 * writes them in the order fields() lists them. Null strings add nothing, so unset nicknames,
 * message, expand or order id are simply absent.
 */
package sdk.proto.turnover.revenue.client.api.msg

/** Spends currency on a gift (props) and gives it to one user. Field numbers chosen here (see TurnoverMessageNano). */
class ConsumeAndUseRequest : TurnoverMessageNano() {
    var propsId = 0
    var count = 0
    var propsSource = 0
    var senderUid = 0L
    var senderImid = 0L
    var senderNickname: String? = null
    var recverUid = 0L
    var recverImid = 0L
    var recverNickname: String? = null
    var payGateOrderId: String? = null
    var realRecverUid = 0L
    var realRecverImid = 0L
    var realRecverNickname: String? = null
    var messageType = 0
    var message: String? = null
    var expand: String? = null
    var usedChannel = 0

    /**
     * Numbers run 1 to 17 in declaration order; changing one changes the bytes written for that
     * field.
     */
    override fun fields() = listOf(
        1 to propsId, 2 to count, 3 to propsSource, 4 to senderUid, 5 to senderImid, 6 to senderNickname,
        7 to recverUid, 8 to recverImid, 9 to recverNickname, 10 to payGateOrderId, 11 to realRecverUid,
        12 to realRecverImid, 13 to realRecverNickname, 14 to messageType, 15 to message, 16 to expand,
        17 to usedChannel
    )
}
