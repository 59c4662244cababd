/*
 * Renders the list row for an EmptyFollowerData item: canHandle accepts only that type,
 * createViewHolder inflates a fixed layout, and bind sets nothing, so everything shown comes from
 * the layout.
 */
package com.duowan.makefriends.home.homefollow.holder

import android.view.View
import android.view.ViewGroup
import app.core.common.home.follow.data.EmptyFollowerData
import com.duowan.xunyou.R
import net.fennerel.lib.ItemViewBinder
import net.fennerel.lib.ItemViewHolder

class MyFollowerEmptyHolder : ItemViewBinder<EmptyFollowerData, MyFollowerEmptyHolder.EmptyViewHolder>() {
    override fun canHandle(anyData: Any): Boolean {
        return anyData is EmptyFollowerData
    }

    override fun createViewHolder(parent: ViewGroup): EmptyViewHolder {
        return EmptyViewHolder(inflate(parent, R.layout.holder_follower_empty))
    }

    override fun bind(holder: EmptyViewHolder, data: EmptyFollowerData, position: Int) {

    }

    inner class EmptyViewHolder(itemView: View) : ItemViewHolder<EmptyFollowerData>(itemView)

    /**
     * Returns true for any pair, so any two empty placeholders are treated as the same item.
     */
    override fun areItemsTheSame(oldItem: EmptyFollowerData, newItem: EmptyFollowerData): Boolean {
        return true
    }
}
