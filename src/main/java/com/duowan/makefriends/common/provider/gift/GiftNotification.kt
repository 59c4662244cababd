package com.duowan.makefriends.common.provider.gift

import app.core.module.common.provider.module.gift.GiftPermission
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

    /** The user's gift permissions changed. */
    interface GiftPermissionChangedNotification {
        fun onGiftPermissionChangedNotification(list: List<GiftPermission>)
    }

    /** Asks an open gift panel to act. */
    interface GiftDialogShowNotification {
        fun wechatFocus()

        fun claimShow(uid: Long, giftId: Long)
    }

    /** A recharge order was answered. */
    interface RechargeResultNotification {
        fun onRechargeResult(ack: RechargeAck)
    }
}
