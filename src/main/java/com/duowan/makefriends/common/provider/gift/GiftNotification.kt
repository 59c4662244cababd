package com.duowan.makefriends.common.provider.gift

import com.duowan.makefriends.common.provider.gift.data.CouponData
import com.duowan.makefriends.common.provider.gift.data.DiscountInfo
import com.duowan.makefriends.common.provider.gift.data.PersonGiftWallInfo
import com.duowan.makefriends.common.provider.gift.data.PropsUsedInfo
import com.duowan.makefriends.common.provider.gift.data.RechargeAck
import com.duowan.makefriends.common.provider.gift.data.TQueryExchangeGiftListResult

/** Notifications of the gift and currency API, delivered through ServiceLocator.callback. */
interface GiftNotification {
    interface ChargeCouponNotificationCallback {
        fun onChargeCouponNotification(list: List<CouponData>)
    }

    interface QueryDiscountListCallback {
        fun queryDiscountList(list: List<DiscountInfo>)
    }

    interface QueryRecvPropsCallback {
        fun queryRecvProps(result: TQueryExchangeGiftListResult, hasMore: Boolean, list: List<PropsUsedInfo>)
    }

    interface QuerySendPropsCallback {
        fun querySendProps(result: TQueryExchangeGiftListResult, hasMore: Boolean, list: List<PropsUsedInfo>)
    }

    interface PersonGiftWallQueryResultNotification {
        fun onPersonalGiftWallResultNotification(info: PersonGiftWallInfo)
    }

    /** How many of each gift (id to count) the user's gift bag holds. */
    interface GiftPackagerCount {
        fun onGiftPackagerCount(countByGiftId: Map<Long, Int>)
    }

    /** A recharge order was answered. */
    interface RechargeResultNotification {
        fun onRechargeResult(ack: RechargeAck)
    }
}
