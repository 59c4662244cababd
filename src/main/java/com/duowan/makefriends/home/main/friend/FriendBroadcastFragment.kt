package com.duowan.makefriends.home.main.friend

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.base.core.framework.viewmodel.ViewModelHelper
import app.core.base.data.home.friend.model.FriendMessage
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.home.IFriendTabMessageNotify
import com.duowan.makefriends.common.ui.BaseFragment
import com.duowan.xunyou.R

/**
 * The home's broadcast tab: the friend square's posts (tab 1) from FriendTabViewModel, new pushes
 * on top, the next page below once the list is scrolled to its end.
 */
class FriendBroadcastFragment : BaseFragment(), IFriendTabMessageNotify {
    private lateinit var list: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_home_tab_page, container, false) as ViewGroup
        list = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL; id = R.id.friend_message_list }
        val model = ViewModelHelper.getViewModel(this, FriendTabViewModel::class.java)
        view.addView(ScrollView(activity).apply {
            addView(list)
            // At the end of the list the next page is asked for and added below.
            setOnScrollChangeListener { v, _, _, _, _ ->
                if (!v.canScrollVertically(1)) model.pullNext(TAB) { page -> page.forEach { list.addView(row(it)) } }
            }
        })
        ServiceLocator.register(this)
        model.pullFirst(TAB) { page ->
            list.removeAllViews()
            page.forEach { list.addView(row(it)) }
        }
        return view
    }

    override fun onDestroyView() {
        ServiceLocator.unregister(this)
        super.onDestroyView()
    }

    override fun onNewMessageArrived(message: FriendMessage) {
        if (message.tabId == TAB) list.addView(row(message), 0)
    }

    private fun row(message: FriendMessage) = TextView(activity).apply {
        text = message.content
        setPadding(32, 24, 32, 24)
    }

    private companion object {
        const val TAB = 1
    }
}
