package sdk.proto.turnover.revenue.client.api.msg

/** The gift list of the app; md5 names the list the client already holds. Field numbers chosen here (see TurnoverMessageNano). */
class GetPropsByAppIdRequest : TurnoverMessageNano() {
    var uid = 0L
    var type = 0
    var pageNo = 0
    var md5: String? = null
    var compress = 0
    var expand: String? = null
    var usedChannel = 0

    override fun fields() = listOf(1 to uid, 2 to type, 3 to pageNo, 4 to md5, 5 to compress, 6 to expand, 7 to usedChannel)
}
