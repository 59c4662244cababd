package com.duowan.makefriends.common.provider.gift.data

/** The answer to a recharge order: result 1 is created; payUrl is where it is paid. */
data class RechargeAck(val serialNo: String, val result: Int, val message: String?, val orderId: String, val payUrl: String)
