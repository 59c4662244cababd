/*
 * Builds chat rows that wrap a subclass's layout in a side-specific frame with a name line.
 * isReceivedMessage chooses between the left and right frames when inflating, and again decides
 * whether a name shows when binding. The subclass's holder may be null; it is kept in the outer
 * holder and handed back unchanged to bindSpecialHolder.
 */
package com.duowan.makefriends.common.provider.im.msgchat.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.prersonaldata.IPersonal
import com.duowan.makefriends.common.provider.im.msg.ImMessage
import com.duowan.makefriends.common.provider.im.msgchat.msgdata.BaseImMessage
import com.duowan.xunyou.R
import net.fennerel.lib.ItemViewHolder

/**
 * A chat row said by someone: the sayer's name on the row's side (the peer's on the left for a
 * received message, mine on the right), then the subclass's content.
 */
abstract class SayerImMsgHolder<VH> : BaseImMsgHolder<SayerImMsgHolder.SayerViewHolder<VH>>() {
    abstract fun getLayoutId(): Int

    abstract fun createViewHolder(specialView: View): VH?

    abstract fun bindSpecialHolder(message: ImMessage, holder: VH?)

    abstract fun isReceivedMessage(): Boolean

    override fun createViewHolder(parent: ViewGroup): ItemViewHolder<out BaseImMessage> {
        // Both here and in bind the subclass's answer is read, so it must stay fixed, or the
        // frame's side and the shown name would disagree.
        val view = parent.inflate(if (isReceivedMessage()) R.layout.msg_item_sayer_left else R.layout.msg_item_sayer_right)
        val content = view.findViewById<ViewGroup>(R.id.fl_msg_sayer_content)
        // attachToRoot is false so the inflated view itself is returned and then added to the
        // content slot.
        val special: View = LayoutInflater.from(parent.context).inflate(getLayoutId(), content, false)
        content.addView(special)
        return SayerViewHolder(view, createViewHolder(special))
    }

    override fun bind(holder: SayerViewHolder<VH>, data: BaseImMessage, position: Int) {
        val info = ServiceLocator.get(IPersonal::class.java).getUserInfoCache(data.uid)
        // Received rows show the cached nickname, falling back to the uid as text when there is no
        // cache entry or no nickname (uid 10086 shows "10086"). Sent rows show an empty name.
        holder.nameView.text = if (isReceivedMessage()) info?.nickname ?: data.uid.toString() else ""
        bindSpecialHolder(data, holder.special)
    }

    class SayerViewHolder<VH>(view: View, val special: VH?) : BaseViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.tv_msg_sayer_name)
    }
}
