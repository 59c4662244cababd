/*
 * Binds each TabGiftData page by rebuilding its cells. Each cell carries its gift id in its tag,
 * which lets a tap mark the chosen cell without a rebind. The chosen id is stored in the
 * component's view model and is read back through getSelectedGiftId on every bind.
 */
package com.duowan.makefriends.common.ui.gift

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.duowan.makefriends.common.provider.gift.giftpanel.GiftData
import com.duowan.makefriends.common.provider.gift.giftpanel.TabGiftData
import com.duowan.xunyou.R
import net.fennerel.lib.ItemViewBinder
import net.fennerel.lib.ItemViewHolder

/** A tab page of the gift panel: one cell per gift; a tap chooses that gift. */
class TabItemHolder(private val component: BaseGiftComponent) :
    ItemViewBinder<TabGiftData<GiftData>, TabItemHolder.Holder>() {

    class Holder(itemView: View) : ItemViewHolder<TabGiftData<GiftData>>(itemView)

    /**
     * Matches any TabGiftData whatever its element type; bind then treats the data as holding
     * GiftData.
     */
    override fun canHandle(anyData: Any): Boolean = anyData is TabGiftData<*>

    override fun createViewHolder(parent: ViewGroup): ItemViewHolder<out TabGiftData<GiftData>> =
        Holder(parent.inflate(R.layout.item_gift_tab_page))

    override fun bind(holder: Holder, data: TabGiftData<GiftData>, position: Int) {
        val page = holder.itemView as ViewGroup
        /**
         * Cleared first because a recycled page still holds the cells of the tab it showed before.
         */
        page.removeAllViews()
        for (gift in data.gifts) {
            val cell = LayoutInflater.from(page.context).inflate(R.layout.item_gift_cell, page, false) as TextView
            cell.text = page.context.getString(R.string.gift_cell, gift.name, gift.price)
            cell.tag = gift.giftId
            cell.isSelected = gift.giftId == component.getSelectedGiftId()
            cell.setOnClickListener { choose(page, gift.giftId) }
            page.addView(cell)
        }
    }

    /**
     * Only cells on this page change; other pages show the new choice the next time they are
     * bound.
     */
    private fun choose(page: ViewGroup, giftId: Long) {
        component.generalGiftViewModel?.giftId = giftId
        for (i in 0 until page.childCount) {
            // The tag holds a boxed Long, so == compares values; every other cell ends up
            // unselected.
            page.getChildAt(i).isSelected = page.getChildAt(i).tag == giftId
        }
    }
}
