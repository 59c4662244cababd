/*
 * The init method does the work. It logs the recharge ack's serial number, result and message,
 * then forwards the ack to the RechargeResultNotification callback obtained from ServiceLocator.
 */
package com.duowan.makefriends.model.gift.turnover.pay

import app.core.service.ServiceLocator
import base.log.Logger
import com.duowan.makefriends.common.provider.gift.GiftNotification
import com.duowan.makefriends.common.provider.gift.data.RechargeAck

/** Hands the answer to a recharge order to the recharge listeners. */
class TurnoverChargeImp {
    fun init(ack: RechargeAck) {
        Logger.info("TurnoverChargeImp", "recharge %s result %d %s", ack.serialNo, ack.result, ack.message)
        ServiceLocator.callback(GiftNotification.RechargeResultNotification::class.java).onRechargeResult(ack)
    }
}
