/*
 * Shows quick reply items as list rows, with expanding turned off, and sends a row's reply through
 * a view model reached via the adapter's fragment when the row is tapped. The flag given at
 * construction goes with every send. Rows are matched by id and redrawn when type, content, status
 * or time change.
 */
package com.duowan.makefriends.im.quickreply

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.core.lib.im.quickreply.data.bean.QuickReplyItem
import app.file.storage.ToastUtil
import app.base.core.framework.viewmodel.ViewModelHelper
import com.duowan.makefriends.im.quickreply.viewmodel.QuickReplySendViewModel
import com.duowan.xunyou.R
import net.fennerel.lib.ItemViewBinder
import net.fennerel.lib.ItemViewHolder

class QuickReplySendBinder(val flag: Int) : ItemViewBinder<QuickReplyItem, QuickReplySendBinder.ViewHolder>(){

    /**
     * Rows with equal ids count as the same item, so the list can move them instead of rebuilding
     * them.
     */
    override fun areItemsTheSame(oldItem: QuickReplyItem, newItem: QuickReplyItem): Boolean {
        return oldItem.id == newItem.id
    }

    override fun createViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder(inflate(parent, R.layout.item_quick_reply))
    }

    override fun areContentsTheSame(oldItem: QuickReplyItem, newItem: QuickReplyItem): Boolean {
        return oldItem.type == newItem.type &&
                oldItem.content == newItem.content&&
                oldItem.status == newItem.status &&
                oldItem.time == newItem.time
    }

    override fun bind(holder: ViewHolder, data: QuickReplyItem, position: Int) {
        holder.quickReplyItemView.setReply(data,position, true)
        // The listener holds this row's data, so a tap sends the item that was bound last.
        holder.clickLayout.setOnClickListener{
            viewModelOf(this)?.send(data, flag)
            ToastUtil.show("发送成功")
        }
    }

    private fun viewModelOf(adapter: QuickReplySendBinder): QuickReplySendViewModel? {
        return adapter.getViewModel()
    }

    override fun canHandle(anyData: Any): Boolean {
        // Only the exact class matches, so subclasses of QuickReplyItem are not handled here.
        return anyData::class == QuickReplyItem::class
    }

    /**
     * Returns null when the adapter has no fragment.
     */
    fun getViewModel(): QuickReplySendViewModel? {
        return getAdapter().getFragment()?.let {
            ViewModelHelper.getViewModel(it, QuickReplySendViewModel::class.java)
        }
    }

    class ViewHolder(root: View) : ItemViewHolder<QuickReplyItem>(root){
        val quickReplyItemView: QuickReplyItemView = root.findViewById(R.id.quick_reply_item_view)
        val clickLayout: LinearLayout = root.findViewById(R.id.ll_onclick)

        init {
            // Expanding is turned off once, when the holder is created, so each rebind does not
            // need to repeat it.
            quickReplyItemView.setExpendEnable(false)
        }
    }
}
