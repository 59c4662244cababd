/*
 * Renders each plain string as a tappable topic row, and tapping a row hands that string to the
 * ITopicSendNotify callback obtained from ServiceLocator.
 */
package com.duowan.makefriends.im.quickreply.binder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.service.ServiceLocator
import com.duowan.makefriends.framework.kt.bindView
import com.duowan.makefriends.im.quickreply.callback.ITopicCallback
import com.duowan.xunyou.R
import net.fennerel.lib.ItemViewBinder
import net.fennerel.lib.ItemViewHolder

class ImAllTopicBinder : ItemViewBinder<String, ImAllTopicBinder.ViewHolder>() {
    override fun canHandle(anyData: Any): Boolean {
        // This is an exact class comparison, so only String instances are handled by this binder.
        return anyData::class.java == String::class.java
    }

    override fun createViewHolder(parent: ViewGroup): ItemViewHolder<String> {
        return ViewHolder(parent.inflate(R.layout.item_all_topic_im))
    }

    override fun bind(holder: ViewHolder, item: String, position: Int) = with(holder) {
        tvText.text = item

        // The click listener is reset on every bind and captures this row's item, so a recycled
        // view sends its current text.
        holder.itemView.setOnClickListener {
            ServiceLocator.callback(ITopicCallback.ITopicSendNotify::class.java)
                .send(item)
        }
    }

    override fun areItemsTheSame(oldItem: String, newItem: String): Boolean {
        return oldItem == newItem
    }

    class ViewHolder(itemView: View) : ItemViewHolder<String>(itemView) {
        val tvText by bindView<TextView>(R.id.tv_text)
    }
}
