/*
 * Declares the gift requests as calls that return nothing. They cover the props list, the user's
 * own props, received and sent gift records paged by lastId, a user's received-gift detail, an
 * anchor's gift wall, and sending a gift to one or several receivers.
 */
package com.duowan.makefriends.model.gift.request

/** The gift requests: gift list, own props, gift records and gift wall, and sending gifts. */
interface IGiftProto {
    fun queryMyPropsInfo(usedChannel: Int, clientVersion: String)

    fun queryProps(appId: Long, usedChannel: Int, lastMd5Hash: String?, clientVersion: String?, compress: Int)

    fun queryReceivedGiftDetail(uid: Long)

    fun queryRecvProps(usedChannel: Int, lastId: Long, clientVersion: String)

    fun querySendProps(usedChannel: Int, lastId: Long)

    fun sendConsumeAndUse(
        usedChannel: Int, propsId: Long, count: Int, senderuid: Long, senderimid: String, sendernickname: String,
        recveruid: Long, recverimid: String, recvernickname: String, expand: String, payGateOrderId: String?,
        clientVersion: String?, isSSid: Boolean
    )

    /**
     * Unlike sendConsumeAndUse, the sender and receivers are passed as key-value maps, with one
     * map per receiver.
     */
    fun sendConsumeAndUseMulti(
        usedChannel: Int, propsId: Long, count: Int, senderUserInfo: Map<String, Any>,
        recverUserInfos: ArrayList<Map<String, Any>>, expand: String, payGateOrderId: String?, clientVersion: String?
    )

    fun sendGetAnchorRecvPropIdsReq(anchorUid: Long, onlyWallType: Boolean, uid: Long, filterType: Int, limit: Int, onlyUidSend: Boolean)
}
