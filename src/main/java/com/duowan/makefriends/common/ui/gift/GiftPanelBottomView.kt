package com.duowan.makefriends.common.ui.gift

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import app.core.service.ServiceLocator
import app.file.storage.ToastUtil
import com.duowan.makefriends.common.provider.gift.IGiftProtoApi
import com.duowan.xunyou.R

/** The gift panel's bottom bar: the diamond balance and the send button. */
class GiftPanelBottomView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val balance: TextView
    private val send: TextView
    private var component: BaseGiftComponent? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_gift_panel_bottom, this, true)
        balance = findViewById(R.id.tv_gift_balance)
        send = findViewById(R.id.tv_gift_send)
        send.setOnClickListener { onSend() }
    }

    fun setTheme(theme: GiftTheme) {
        balance.setTextColor(if (theme == GiftTheme.WHITE) Color.parseColor("#333333") else Color.WHITE)
    }

    fun attah(component: BaseGiftComponent) {
        this.component = component
        refresh()
    }

    fun refresh() {
        balance.text = ServiceLocator.get(IGiftProtoApi::class.java).diamondAmount.toString()
    }

    /** Sends the chosen gift in the chosen count; with no gift chosen the user is asked to choose one. */
    private fun onSend() {
        if (component?.generalGiftViewModel?.sendGift() != true) {
            ToastUtil.show(R.string.gift_choose_gift)
        }
    }
}
