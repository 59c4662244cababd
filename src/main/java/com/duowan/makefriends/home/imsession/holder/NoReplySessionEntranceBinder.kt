package com.duowan.makefriends.home.imsession.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import app.core.service.ServiceLocator
import app.file.storage.TimeFormatter
import com.duowan.makefriends.common.provider.app.IAppProvider
import com.duowan.makefriends.framework.kt.findActivity
import com.duowan.makefriends.home.imsession.SessionListDelViewModel
import com.duowan.xunyou.R
import net.fennerel.lib.ItemViewBinder
import net.fennerel.lib.ItemViewHolder

/**
 * List entry showing the time of the latest unreplied session; tapping it opens the unreplied
 * session list.
 */
class NoReplySessionEntranceBinder(
    val viewModel: SessionListDelViewModel?
) : ItemViewBinder<NoReplySessionEntranceBinder.TimestampData, NoReplySessionEntranceBinder.ViewHolder>() {
    override fun canHandle(anyData: Any): Boolean {
        // Exact class match, so subclasses of TimestampData are not handled by this binder.
        return anyData::class == TimestampData::class
    }

    override fun bind(holder: ViewHolder, data: TimestampData, position: Int) {
        bindTimestamp(holder, data.timestamp)
        holder.itemView.setOnClickListener {
            // Navigates only when a viewModel exists and is not in delete mode. A null viewModel
            // makes the tap do nothing.
            if (viewModel?.isDelMode?.not() == true) {
                it.findActivity()?.let { activity ->
                    ServiceLocator.get(IAppProvider::class.java).navigateUnReplySessionList(activity)
                }
            }
        }
        // Returning true consumes the long press, so it triggers nothing else.
        holder.itemView.setOnLongClickListener { true }
    }

    fun bindTimestamp(holder: ViewHolder, timestamp: Long) {
        holder.timeView.text = TimeFormatter.format(timestamp)
        // The text is always set, but a timestamp of 0 or below hides it.
        holder.timeView.isVisible = timestamp > 0
    }

    override fun createViewHolder(parent: ViewGroup): ItemViewHolder<out TimestampData> {
        return ViewHolder(inflate(parent, R.layout.cyc_im_home_entrance_item_layout))
    }

    override fun areItemsTheSame(oldItem: TimestampData, newItem: TimestampData): Boolean {
        // Any two entries count as the same item, so a new timestamp is treated as a content
        // change of one row.
        return true
    }

    override fun areContentsTheSame(oldItem: TimestampData, newItem: TimestampData): Boolean {
        return oldItem.timestamp == newItem.timestamp
    }

    class ViewHolder(itemView: View) : ItemViewHolder<TimestampData>(itemView) {
        val timeView: TextView = itemView.findViewById(R.id.tv_boss_recommend_timestamp)
    }

    data class TimestampData(val timestamp: Long) {
        override fun toString(): String = "Data(timestamp=$timestamp)"
    }
}
