package com.duowan.makefriends.common.ui.gift

import android.view.View

/** The count button opens the gift count list. */
class ImClickListener(private val component: BaseGiftComponent) : View.OnClickListener {
    override fun onClick(v: View) {
        component.showGiftCountPanel()
    }
}
