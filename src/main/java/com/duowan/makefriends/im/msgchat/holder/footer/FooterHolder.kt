/*
 * Renders a footer in the chat list as an empty Space view whose height comes from each bound
 * FooterData.
 */
package com.duowan.makefriends.im.msgchat.holder.footer

import android.view.View
import android.view.ViewGroup
import android.widget.Space
import androidx.recyclerview.widget.RecyclerView
import app.ui.view.footer.FooterData
import net.fennerel.lib.ItemViewBinder
import net.fennerel.lib.ItemViewHolder

class FooterHolder : ItemViewBinder<FooterData, FooterHolder.ViewHolder>() {
    open class ViewHolder(itemView: View) : ItemViewHolder<FooterData>(itemView)

    /**
     * Only plain FooterData matches here; a subclass instance fails the exact class check, even
     * though the `is` test passes.
     */
    override fun canHandle(anyData: Any): Boolean = anyData is FooterData && anyData::class.java == FooterData::class.java

    /**
     * Identity and content both compare height alone, so two footers of equal height count as the
     * same item.
     */
    override fun areItemsTheSame(oldItem: FooterData, newItem: FooterData): Boolean {
        return oldItem.height == newItem.height
    }

    override fun areContentsTheSame(oldItem: FooterData, newItem: FooterData): Boolean {
        return oldItem.height == newItem.height
    }

    // Empty spacer; its height is applied when bound
    override fun createViewHolder(parent: ViewGroup) = ViewHolder(Space(binderContext().context).also {
        // A width of -1 is MATCH_PARENT, so the spacer spans the list's width.
        it.layoutParams = RecyclerView.LayoutParams(-1, 0)
    })

    override fun bind(holder: ViewHolder, data: FooterData, position: Int) {
        // If the view has no layout params, the height is left unchanged.
        holder.itemView.layoutParams?.height = data.height
    }
}
