/*
 * Shows string topics as rows that forward clicks to an optional callback, and styles every row
 * the same way based on one shared highlighted flag.
 */
package com.duowan.makefriends.im.quickreply.binder

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.context.AppContextHolder
import com.duowan.makefriends.framework.kt.bindView
import com.duowan.xunyou.R
import net.fennerel.lib.ItemViewBinder
import net.fennerel.lib.ItemViewHolder

class RandomTopicBinder : ItemViewBinder<String, RandomTopicBinder.ViewHolder>() {
    /**
     * The flag is read at bind time, so changing it only restyles rows that get bound again.
     */
    var highlighted = false
    /**
     * When this is null, tapping a row does nothing.
     */
    var onItemClickListener: ((String) -> Unit)? = null

    override fun canHandle(anyData: Any): Boolean {
        return anyData::class.java == String::class.java
    }

    override fun bind(holder: ViewHolder, item: String, position: Int) = with(holder) {
        tvText.text = item

        holder.itemView.setOnClickListener {
            onItemClickListener?.invoke(item)
        }
        // Both branches set the text color and the background, so a recycled view never keeps the
        // other style. Highlighted rows get white text on im_pair_topic_blue_bgf, and other rows
        // get dark grey text on im_pair_topic_blue_bg.
        if (highlighted) {
            holder.tvText.setTextColor(AppContextHolder.getContext().resources.getColor(R.color.white))
            holder.tvText.setBackgroundResource(R.drawable.im_pair_topic_blue_bgf)
        } else {
            holder.tvText.setTextColor(Color.parseColor("#333333"))
            holder.tvText.setBackgroundResource(R.drawable.im_pair_topic_blue_bg)
        }
    }

    override fun createViewHolder(parent: ViewGroup): ItemViewHolder<String> {
        return ViewHolder(parent.inflate(R.layout.item_greet_quick_txt))
    }

    override fun areItemsTheSame(oldItem: String, newItem: String): Boolean {
        return oldItem == newItem
    }

    class ViewHolder(itemView: View) : ItemViewHolder<String>(itemView) {
        val tvText by bindView<TextView>(R.id.item_greet_quick_txt)
    }
}
