package com.duowan.makefriends.common.provider.gift.data

/** A recharge coupon the user holds. */
data class CouponData(val couponId: Long, val name: String, val expireTime: Long)
