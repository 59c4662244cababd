/*
 * Binds quick reply items in an editable list and routes each row's clicks by reply type. On each
 * full bind, the row gets its data, a delete action, a status badge and a click handler. Text
 * replies open the edit dialog. Image replies either preview the item or open the picker. Audio
 * replies either open the edit dialog or play the content. Diffing treats rows with the same id as
 * one item, and an "isPlay" payload refreshes only the reply view.
 */
package com.duowan.makefriends.im.quickreply

import android.view.View
import android.view.ViewGroup
import app.core.lib.im.quickreply.data.bean.QuickReplyItem
import app.base.core.module.widget.style.applyStyle
import app.core.service.ServiceLocator
import app.base.core.framework.viewmodel.ViewModelHelper
import com.duowan.makefriends.common.protocol.nano.YyfriendsUserinfo
import com.duowan.makefriends.common.provider.app.IAppProvider
import app.context.AppContextHolder
import com.duowan.makefriends.framework.kt.findActivity
import com.duowan.makefriends.im.quickreply.viewmodel.QuickReplyEditViewModel
import com.duowan.xunyou.R
import lib.core.data.PayloadBuilder
import net.androidex.basedialogfragment.showDialogFragment
import net.fennerel.lib.ItemViewBinder
import net.fennerel.lib.ItemViewHolder
import net.fennerel.lib.PayloadKey

class QuickReplyEditBinder : ItemViewBinder<QuickReplyItem, QuickReplyEditBinder.ViewHolder>() {

    /**
     * The "isPlay" key yields the item's own payload field, and bindPayload maps that key to a
     * setReply-only rebind that leaves listeners and badge untouched.
     */
    override fun getPayloadItem(): PayloadBuilder<QuickReplyItem>? {
        return PayloadBuilder {
            bind("isPlay") {
                return@bind it.payload
            }
        }
    }

    override fun bind(holder: ViewHolder, data: QuickReplyItem, position: Int) {
        // Closes the row first so a recycled holder does not carry over the state of the item it
        // showed before.
        holder.quickReplyItemView.close()
        holder.quickReplyItemView.setReply(data, position)
        holder.quickReplyItemView.setDeleteClickListener {
            // If no view model can be resolved, nothing is deleted, but the row still closes.
            getViewModel()?.delete(data.id)
            holder.quickReplyItemView.close()
        }

        // A one-entry photo list, with content as url and id as fileId, built on every bind but
        // read only by the image picker below, where currentIndex 0 selects this entry.
        val imgs = ArrayList<YyfriendsUserinfo.PhotoInfo>()
        imgs.add(YyfriendsUserinfo.PhotoInfo().also {
            it.url = data.content
            it.fileId = data.id
        })

        // Status 1: under review, 2: violation
        when (data.status) {
            // Both visible states set text, colour and a background through applyStyle with the
            // same px4dp dimension, and only the colours differ. Because tvStatus is nullable, a
            // missing badge view skips all of this. The else branch hides the badge so a recycled
            // row keeps no stale one.
            1 -> {
                holder.quickReplyItemView.tvStatus?.visibility = View.VISIBLE
                holder.quickReplyItemView.tvStatus?.text = "审核中"
                holder.quickReplyItemView.tvStatus?.setTextColor(0xFF999999.toInt())
                holder.quickReplyItemView.tvStatus?.applyStyle(
                    0f,
                    0xFFF5F5F5.toInt(),
                    AppContextHolder.getContext().resources.getDimension(R.dimen.px4dp)
                )
            }
            2 -> {
                holder.quickReplyItemView.tvStatus?.visibility = View.VISIBLE
                holder.quickReplyItemView.tvStatus?.text = "违规"
                holder.quickReplyItemView.tvStatus?.setTextColor(0xFFFA6400.toInt())
                holder.quickReplyItemView.tvStatus?.applyStyle(
                    0f,
                    0xFFFFF6F0.toInt(),
                    AppContextHolder.getContext().resources.getDimension(R.dimen.px4dp)
                )
            }
            else -> holder.quickReplyItemView.tvStatus?.visibility = View.GONE
        }

        // The listener receives the clicked view. Image and audio split on whether it is
        // fl_content, text ignores it, and any other type does nothing.
        holder.quickReplyItemView.setItemClickListener {
            when {
                data.type == QuickReplyTextType.TXT.type -> {
                    // Text edits pass content and the item's type, with 0 as the fifth argument.
                    val replyParam = QuickReplyEditDialogParam(
                        data.id,
                        data.content,
                        data.type,
                        data.extra,
                        0,
                        data.tag
                    )
                    val bundle = replyParam.toBundle()
                    showDialogFragment(
                        getAdapter().getActivity(),
                        getAdapter().getActivity().supportFragmentManager,
                        QuickReplyEditDialog::class.java,
                        "QuickReplyEditDialog",
                        bundle,
                        null
                    )
                }
                data.type == QuickReplyTextType.IMG.type -> {
                    // A tap on fl_content previews through the view model. Any other tapped view
                    // opens the picker over the activity's content container.
                    if (it.id == R.id.fl_content) {
                        getViewModel()?.preview(data)
                    } else {
                        // When no activity is found for the view, the click is dropped.
                        holder.quickReplyItemView.findActivity()?.apply {
                            this.supportFragmentManager?.apply {
                                ServiceLocator.get(IAppProvider::class.java)
                                        .openPicker(
                                                fragmentManager = this,
                                                containerId = android.R.id.content,
                                                zjId = 0L,
                                                imgs = imgs,
                                                currentIndex = 0
                                        )
                            }

                        }
                    }
                }
                data.type == QuickReplyTextType.AUD.type -> {
                    if (it.id == R.id.fl_content) {
                        // Audio edits pass remark rather than content, since content is what play
                        // receives below.
                        val replyParam = QuickReplyEditDialogParam(
                            data.id,
                            data.remark,
                            QuickReplyTextType.AUD.type,
                            data.extra,
                            0,
                            data.tag
                        )
                        val bundle = replyParam.toBundle()
                        showDialogFragment(
                            getAdapter().getActivity(),
                            getAdapter().getActivity().supportFragmentManager,
                            QuickReplyEditDialog::class.java,
                            "QuickReplyEditDialog",
                            bundle,
                            null
                        )
                    } else {
                        getViewModel()?.play(data.content)
                    }
                }
            }
        }
    }

    /**
     * Looked up from the adapter's activity on each call rather than cached, and may be null.
     */
    private fun getViewModel(): QuickReplyEditViewModel? {
        val context = getAdapter().getActivity()
        return ViewModelHelper.getViewModel(context, QuickReplyEditViewModel::class.java)
    }

    class ViewHolder(itemView: View) : ItemViewHolder<QuickReplyItem>(itemView) {
        val quickReplyItemView: QuickReplyItemView = itemView.findViewById(R.id.quick_reply_item_view)
    }

    /**
     * Matches the exact class only, so subclasses of QuickReplyItem are not handled here.
     */
    override fun canHandle(anyData: Any): Boolean = anyData.javaClass.kotlin == QuickReplyItem::class

    override fun areItemsTheSame(oldItem: QuickReplyItem, newItem: QuickReplyItem): Boolean {
        return oldItem.id == newItem.id
    }

    /**
     * Only flag, content, tag, extra and status count. A change to, say, remark or type alone does
     * not cause a rebind.
     */
    override fun areContentsTheSame(oldItem: QuickReplyItem, newItem: QuickReplyItem): Boolean {
        return oldItem.flag == newItem.flag
                && oldItem.content == newItem.content
                && oldItem.tag == newItem.tag
                && oldItem.extra == newItem.extra
                && oldItem.status == newItem.status
    }

    /**
     * Returns whatever the on block reports. "isPlay" is the only key handled here.
     */
    override fun bindPayload(holder: ViewHolder, data: QuickReplyItem, position: Int, payload: PayloadKey): Boolean {
        return payload.run {
            on("isPlay") {
                bindItem(data, holder, position)
            }
        }
    }

    private fun bindItem(data: QuickReplyItem, holder: ViewHolder, position: Int) {
        holder.quickReplyItemView.setReply(data, position)
    }

    override fun createViewHolder(parent: ViewGroup): ItemViewHolder<out QuickReplyItem> {
        // The inflated layout must contain quick_reply_item_view, because ViewHolder reads it with
        // a non-null type.
        return ViewHolder(inflate(parent, R.layout.quick_reply_edit_panel_item))
    }

}
