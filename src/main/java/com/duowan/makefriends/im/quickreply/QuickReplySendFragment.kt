/*
 * Shows the chat's quick replies as a horizontal strip with an edit entry beside it. onCreateView
 * builds the views, copies the peer from the host MsgChatActivity2 into QuickReplySendViewModel,
 * and binds the model's replies to the adapter. onResume then asks the model to load, so the strip
 * is refilled each time the fragment returns, including after the edit screen closes.
 */
package com.duowan.makefriends.im.quickreply

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.core.framework.viewmodel.ViewModelHelper
import com.duowan.makefriends.common.ui.BaseFragment
import com.duowan.makefriends.im.msgchat.MsgChatActivity2
import com.duowan.makefriends.im.quickreply.viewmodel.QuickReplySendViewModel
import com.duowan.xunyou.R
import net.fennerel.lib.MultipleViewTypeAdapter

/**
 * The chat screen's quick-reply list: a tap on one sends it to the peer; its edit entry opens the
 * replies to edit, and the list is read again on each return.
 */
class QuickReplySendFragment : BaseFragment() {
    /**
     * Set in onCreateView, which runs before onResume uses it.
     */
    private lateinit var model: QuickReplySendViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(activity, null).apply { id = R.id.quick_reply_list }
        val edit = TextView(activity).apply {
            id = R.id.quick_reply_edit
            setText(R.string.quick_reply_edit)
            setOnClickListener { startActivity(Intent(activity, QuickReplyEditActivity::class.java)) }
        }
        val adapter = MultipleViewTypeAdapter.Builder().setFragment(this)
            .addBinder(QuickReplySendBinder(FLAG_CHAT)).build()
        list.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        list.adapter = adapter
        model = ViewModelHelper.getViewModel(this, QuickReplySendViewModel::class.java)
        // The host must be MsgChatActivity2; this uid is the peer that send addresses.
        model.peerUid = (activity as MsgChatActivity2).peerUid
        // Bound to the view's lifecycle, so a recreated view does not leave an older observer
        // feeding the adapter.
        model.replies.observe(viewLifecycleOwner, Observer { adapter.submitList(it) })
        return LinearLayout(activity).apply {
            // Width 0 with weight 1 lets the list take whatever row width the edit entry leaves.
            addView(list, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(edit)
        }
    }

    override fun onResume() {
        super.onResume()
        model.load()
    }

    /**
     * QuickReplySendViewModel.send logs this flag with each reply it sends.
     */
    private companion object {
        /** Sent from the chat screen's own list. */
        const val FLAG_CHAT = 0
    }
}
