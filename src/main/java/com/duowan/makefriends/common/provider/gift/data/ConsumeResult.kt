package com.duowan.makefriends.common.provider.gift.data

/**
 * The outcome of a gift send, as sent to IXhGiftCallback.sendConsumeAndUseCallback in JSON: result 1
 * is success; on failure resCode is the server's result code.
 */
data class ConsumeResult(
    val usedChannel: Int,
    val result: Int,
    val resCode: Int,
    val message: String?,
    val propsId: Long,
    val count: Int,
    val expand: String?
)
