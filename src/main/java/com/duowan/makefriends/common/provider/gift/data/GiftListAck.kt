package com.duowan.makefriends.common.provider.gift.data

/** The gift list as the gift query answered it, kept as JSON by IGiftData.parseGiftConfig. */
data class GiftListAck(
    val type: Int,
    val uri: Int,
    val nextId: Long,
    val version: Long,
    val md5: String,
    val gifts: List<GiftInfo>?,
    val expand: String?,
    val result: Int,
    val serialNo: String,
    val currencyType: Int,
    val appId: Int,
    val usedChannel: Int
)
