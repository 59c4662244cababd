package sdk.proto.turnover.revenue.client.api.msg

/** Spends currency on a gift (props) given to several users. Field numbers chosen here (see TurnoverMessageNano). */
class ConsumeAndUseMultipleRequest : TurnoverMessageNano() {
    var propsId = 0
    var count = 0
    var senderInfo: UserInfo? = null
    var recverInfos: List<UserInfo> = emptyList()
    var message: String? = null
    var messageType = 0
    var chatId: String? = null
    var expand: String? = null
    var usedChannel = 0

    override fun fields() = listOf(
        1 to propsId, 2 to count, 3 to senderInfo, 4 to recverInfos, 5 to message, 6 to messageType,
        7 to chatId, 8 to expand, 9 to usedChannel
    )
}
