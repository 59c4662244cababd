package com.duowan.makefriends.common.provider.im.msgchat.holder

import android.view.View
import com.duowan.makefriends.common.provider.im.msgchat.msgdata.BaseImMessage
import net.fennerel.lib.ItemViewBinder
import net.fennerel.lib.ItemViewHolder

/**
 * A chat row type. The chat screen says which messages it shows (handles); rows are the same
 * message when peer and message id match, and show the same when text and time match.
 */
abstract class BaseImMsgHolder<VH : BaseImMsgHolder.BaseViewHolder> : ItemViewBinder<BaseImMessage, VH>() {
    var handles: (BaseImMessage) -> Boolean = { false }

    final override fun canHandle(anyData: Any): Boolean = anyData is BaseImMessage && handles(anyData)

    override fun areItemsTheSame(oldItem: BaseImMessage, newItem: BaseImMessage): Boolean =
        oldItem.uid == newItem.uid && oldItem.msgId == newItem.msgId

    override fun areContentsTheSame(oldItem: BaseImMessage, newItem: BaseImMessage): Boolean =
        oldItem.content == newItem.content && oldItem.sendTime == newItem.sendTime

    open class BaseViewHolder(view: View) : ItemViewHolder<BaseImMessage>(view)
}
