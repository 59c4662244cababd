/*
 * Builds chat rows that wrap a subclass's own layout in a shared frame showing the message's send
 * time. createViewHolder inflates the frame, inflates the subclass layout into the frame's content
 * slot, and pairs the outer holder with the subclass's holder. bind then formats the time and
 * passes the message and that inner holder to bindMessage.
 */
package com.duowan.makefriends.common.provider.im.msgchat.holder

import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.duowan.makefriends.common.provider.im.msg.ImMessage
import com.duowan.makefriends.common.provider.im.msgchat.msgdata.BaseImMessage
import com.duowan.xunyou.R
import net.fennerel.lib.ItemViewHolder
import net.fennerel.lib.MultipleViewTypeAdapter

/** A centred chat row under its send time: the subclass's layout, holder and binding. */
abstract class DateImMsgHolder<VH> : BaseImMsgHolder<DateImMsgHolder.DateViewHolder<VH>>() {
    abstract fun getLayoutId(): Int

    abstract fun createSpecialViewHolder(specialView: View): VH

    abstract fun bindMessage(message: ImMessage, holder: VH)

    /** The chat list's adapter. */
    fun chatAdapter(): MultipleViewTypeAdapter = getAdapter()

    override fun createViewHolder(parent: ViewGroup): ItemViewHolder<out BaseImMessage> {
        val view = parent.inflate(R.layout.msg_item_date_frame)
        val content = view.findViewById<ViewGroup>(R.id.fl_msg_date_content)
        // Inflated with attachToRoot false so the content slot's layout params apply; attached
        // inflation would return the slot rather than the new view, so addView places it instead.
        val special: View = LayoutInflater.from(parent.context).inflate(getLayoutId(), content, false)
        content.addView(special)
        return DateViewHolder(view, createSpecialViewHolder(special))
    }

    override fun bind(holder: DateViewHolder<VH>, data: BaseImMessage, position: Int) {
        // sendTime is read as epoch milliseconds in the device's zone; for example, 0 shows as
        // 1970-01-01 00:00 in UTC.
        holder.dateView.text = DateFormat.format("yyyy-MM-dd HH:mm", data.sendTime)
        bindMessage(data, holder.special)
    }

    class DateViewHolder<VH>(view: View, val special: VH) : BaseViewHolder(view) {
        val dateView: TextView = view.findViewById(R.id.tv_msg_date)
    }
}
