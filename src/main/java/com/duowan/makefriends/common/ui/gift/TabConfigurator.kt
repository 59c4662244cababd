package com.duowan.makefriends.common.ui.gift

import com.duowan.makefriends.common.provider.gift.giftpanel.GiftData
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/** Titles each tab with its key of the gift map, in the map's order. */
class TabConfigurator(private val gifts: Map<String, List<GiftData>>) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.setText(gifts.keys.elementAt(position))
    }
}
