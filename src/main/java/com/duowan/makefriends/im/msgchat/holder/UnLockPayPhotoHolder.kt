/*
 * Displays an unlock-paid-photos message with a title, a subhead and a horizontal photo strip that
 * is hidden when the message has no images. createSpecialViewHolder runs first for each view: it
 * builds the holder, gives its RecyclerView a horizontal layout manager, and attaches a
 * MultipleViewTypeAdapter that renders items with PhotoListHolder. bindMessage then fills the two
 * texts and pushes imageList into the adapter already attached to that holder's list.
 * areContentsTheSame extends the base comparison with the title, subhead and msgText.
 */
package com.duowan.makefriends.im.msgchat.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.duowan.makefriends.common.provider.im.msg.ImMessage
import com.duowan.makefriends.common.provider.im.msgchat.holder.BaseImMsgHolder
import com.duowan.makefriends.common.provider.im.msgchat.holder.DateImMsgHolder
import com.duowan.makefriends.common.provider.im.msgchat.msgdata.BaseImMessage
import com.duowan.makefriends.im.msgchat.msgdata.UnLockPayPhotoMessage
import com.duowan.xunyou.R
import net.fennerel.lib.MultipleViewTypeAdapter
import net.fennerel.lib.extension.LinearLayoutManagerWrapper

class UnLockPayPhotoHolder : DateImMsgHolder<UnLockPayPhotoHolder.PayPhotoHolder?>() {

    class PayPhotoHolder(val rootView: View) : BaseImMsgHolder.BaseViewHolder(rootView) {
        var titleText: TextView = rootView.findViewById<TextView>(R.id.tv_title)
        val contentText: TextView = rootView.findViewById<TextView>(R.id.tv_content_text)
        val photoList: RecyclerView = rootView.findViewById<RecyclerView>(R.id.rv_photo)
        val photoContainer: View = rootView.findViewById<View>(R.id.fl_photo)
    }

    override fun getLayoutId(): Int {
        return 2131559116
    }

    /**
     * This field is reassigned on each createSpecialViewHolder call, so it holds only the newest
     * adapter; bindMessage reads the adapter from the holder's own list instead.
     */
    private var adapter: MultipleViewTypeAdapter? = null

    override fun bindMessage(data: ImMessage, holder: PayPhotoHolder?) {
        (data as? UnLockPayPhotoMessage)?.let {
            holder?.titleText?.text = it.mainTitle
            holder?.contentText?.text = it.subhead
            // An empty list only hides the container and leaves the adapter's previous items in
            // place; they reappear, replaced, when a later message with images is bound.
            if (it.imageList.isNotEmpty()) {
                holder?.photoContainer?.visibility = View.VISIBLE
                (holder?.photoList?.adapter as? MultipleViewTypeAdapter)?.updateList(it.imageList)
            } else {
                holder?.photoContainer?.visibility = View.GONE
            }
        }
    }

    override fun createSpecialViewHolder(specialView: View): PayPhotoHolder? {
        val ret = PayPhotoHolder(specialView)
        // Predictive item animations are turned off on this list's layout manager.
        ret.photoList.layoutManager = LinearLayoutManagerWrapper(specialView.context, RecyclerView.HORIZONTAL, false).apply {
            setPredictiveAnimationsSupported(false)
        }
        // The adapter is built on the chat's fragment when there is one, and on its activity
        // otherwise.
        if (chatAdapter().getFragment() != null) {
            adapter = MultipleViewTypeAdapter.Builder().apply {
                setFragment(chatAdapter().getFragment()!!)
                addBinder(PhotoListHolder())
            }.build()
        } else {
            adapter = MultipleViewTypeAdapter.Builder().apply {
                setActivity(chatAdapter().getActivity())
                addBinder(PhotoListHolder())
            }.build()
        }
        ret.photoList.adapter = adapter
        return ret
    }

    override fun areContentsTheSame(oldItem: BaseImMessage, newItem: BaseImMessage): Boolean {
        // A difference in the base comparison always counts as changed.
        val superSame = super.areContentsTheSame(oldItem, newItem)
        if (!superSame) {
            return false
        }
        // Pairs that are not both unlock messages fall back on the base result, which reached here
        // as true.
        if (oldItem is UnLockPayPhotoMessage && newItem is UnLockPayPhotoMessage) {
            // Images are compared through the JSON text they are read from (a PayPhoto has no equals
            // of its own), so a list of the same size with different entries counts as changed and
            // is rebound.
            return oldItem.mainTitle == newItem.mainTitle && oldItem.subhead == newItem.subhead && oldItem.msgText == newItem.msgText
        }
        return true
    }
}
