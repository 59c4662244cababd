/*
 * Binds one click-only refresh row, marked by the data-less RefreshItem type, which calls
 * refreshListener when tapped.
 */
package com.duowan.makefriends.im.quickreply.binder

import android.view.View
import android.view.ViewGroup
import com.duowan.xunyou.R
import net.fennerel.lib.ItemViewBinder
import net.fennerel.lib.ItemViewHolder

class RandomTopicRefreshBinder : ItemViewBinder<RandomTopicRefreshBinder.RefreshItem, RandomTopicRefreshBinder.ViewHolder>() {
    class RefreshItem

    /**
     * When this is null, the refresh row does nothing on click.
     */
    var refreshListener: (() -> Unit)? = null

    override fun canHandle(anyData: Any): Boolean {
        return anyData::class.java == RefreshItem::class.java
    }

    override fun createViewHolder(parent: ViewGroup): ItemViewHolder<RefreshItem> {
        return ViewHolder(parent.inflate(R.layout.item_refresh_im_topic))
    }

    override fun bind(holder: ViewHolder, item: RefreshItem, position: Int) {
        holder.itemView.setOnClickListener {
            refreshListener?.invoke()
        }
    }

    override fun areItemsTheSame(oldItem: RefreshItem, newItem: RefreshItem): Boolean {
        // RefreshItem carries no data, so any two instances count as the same row.
        return true
    }

    class ViewHolder(itemView: View) : ItemViewHolder<RefreshItem>(itemView)
}
