/*
 * Shows a single recommendation row in the follow list that opens a page when tapped and can be
 * dismissed with its close button. Dismissing stores the current time in the user preferences
 * under FollowListRecommendItemClickTime and then hides the row. Any exception during that step is
 * logged, not thrown.
 */
package com.duowan.makefriends.main.oldrooms.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.duowan.makefriends.common.CommonModel
import com.duowan.makefriends.util.Navigator
import com.duowan.xunyou.R
import net.fennerel.lib.ItemViewBinder
import net.fennerel.lib.ItemViewHolder
import net.slog.SLogger
import logging.factory.SLoggerFactory
import app.base.core.main.rooms.data.FollowRecommendItem

class HomeRoomFollowRecommendHolder : ItemViewBinder<FollowRecommendItem, HomeRoomFollowRecommendHolder.FollowRecommendViewHolder>() {

    private val logger: SLogger = SLoggerFactory.getLogger("HomeRoomFollowRecommendHolder")

    override fun canHandle(anyData: Any): Boolean {
        return anyData is FollowRecommendItem
    }

    override fun createViewHolder(parent: ViewGroup): FollowRecommendViewHolder {
        return FollowRecommendViewHolder(inflate(parent, R.layout.home_room_item_follow_recommend))
    }

    override fun bind(holder: FollowRecommendViewHolder, data: FollowRecommendItem, position: Int) {
        // Only the close listener is set on each bind; the row's own click listener is wired once
        // in the holder.
        holder.closeButton.setOnClickListener {
            try {
                val currentTime = System.currentTimeMillis().toLong()
                val edit =  CommonModel.getUserPreference().edit()
                // apply() commits asynchronously, so hiding the row below does not wait for the
                // write to finish.
                edit.putLong("FollowListRecommendItemClickTime", currentTime)
                edit.apply()
                holder.itemView?.visibility = View.GONE
            } catch (e: Exception) {
                logger.error("followRecommend", e)
            }
        }
    }

    class FollowRecommendViewHolder(itemView: View) : ItemViewHolder<FollowRecommendItem>(itemView) {
        val closeButton: ImageView = itemView.findViewById(R.id.bnt_close)

        init {
            // This is wired once per holder because the target page does not depend on the bound
            // item.
            itemView.setOnClickListener { Navigator.openPage(itemView.context) }
        }
    }

}
