package com.duowan.makefriends.common.provider.xunhuanroom

/** The room's gift logic. */
interface IXhSmallRoomGiftLogicApi {
    /** Asks the server for the entrances the gift panel shows; the reply goes to onReply as JSON. */
    fun sendGiftGetEntranceInGiftPanelReq(onReply: ((String) -> Unit)?)
}
