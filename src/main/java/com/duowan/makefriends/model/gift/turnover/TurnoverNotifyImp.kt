/*
 * Registers itself with the turnover protocol sender and reacts to its pushes. A currency charge
 * is logged and triggers a fresh diamond-balance query. Gift-bag additions and prop uses, whether
 * single or multiple, are only logged.
 */
package com.duowan.makefriends.model.gift.turnover

import app.core.service.ServiceLocator
import app.proto.turnover.pb.nano.service.message.CurrencyCharge
import app.proto.turnover.pb.nano.service.message.GiftBagAdd
import app.proto.turnover.pb.nano.service.message.PropUsed
import app.proto.turnover.pb.nano.service.message.PropUsedMultiple
import base.log.Logger
import com.duowan.makefriends.TurnoverImp
import com.duowan.makefriends.common.provider.gift.IGiftProtoApi
import com.mobilevoice.turnover.protocol.service.ProtocolPbListener

/** Listens to the currency service's pushes (recharges, gift-bag additions, gifts used). */
class TurnoverNotifyImp : ProtocolPbListener {
    fun init() {
        // If protocolSender() returns null, nothing is registered and this listener receives no
        // pushes.
        TurnoverImp.protocolSender()?.addMessageListener(this as ProtocolPbListener)
    }

    override fun onCurrencyCharge(message: CurrencyCharge) {
        Logger.info(TAG, "currency charged %s", message)
        ServiceLocator.get(IGiftProtoApi::class.java).queryDiamondBalance()
    }

    override fun onGiftBagAdd(message: GiftBagAdd) = Logger.info(TAG, "gift bag add %s", message)

    override fun onUsed(message: PropUsed) = Logger.info(TAG, "props used %s", message)

    override fun onUsedMultiple(message: PropUsedMultiple) = Logger.info(TAG, "props used by several %s", message)

    private companion object {
        const val TAG = "TurnoverNotifyImp"
    }
}
