package com.duowan.makefriends.common.ui.gift

import app.file.storage.ToastUtil
import com.duowan.makefriends.common.provider.gift.SendGift
import com.duowan.xunyou.R

/** Hears, for an open gift panel, that a send was refused for the balance, and says so. */
class GiftListener(private val component: BaseGiftComponent) : SendGift {
    override fun onNoEnoughBalance() {
        if (component.isAdded) {
            ToastUtil.show(R.string.gift_not_enough_balance)
        }
    }
}
