package com.duowan.makefriends.room

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.base.core.framework.viewmodel.ViewModelHelper
import app.common.core.feedback.pref.PrefLocator
import app.core.module.common.provider.listener.ListenerBinder
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.room.IRoomProvider
import com.duowan.makefriends.room.callbacks.IRoomCallbacks
import com.duowan.makefriends.room.dialog.RoomAuctionDialog
import com.duowan.makefriends.room.pref.XhRoomPref
import com.duowan.makefriends.room.roleplay.RolePlayGradeChangeFragment
import com.duowan.makefriends.room.viewmodel.AuctionViewModel
import com.duowan.makefriends.videoroom.activity.VideoChatActivity
import com.duowan.xunyou.R

/**
 * The room screen's tool menu: the room's roles and its auction (for the owner and managers), the
 * role grades and the room's video screen. It stays open until its button is tapped again or a tool
 * has done its work (IRoomCallbacks.OnCloseToolMenu).
 */
class RoomToolMenu(private val activity: FragmentActivity) : IRoomCallbacks.OnCloseToolMenu {
    private val menu: View = activity.findViewById(R.id.room_tool_menu)
    private val ownerTools = listOf<View>(activity.findViewById(R.id.room_tool_roles), activity.findViewById(R.id.room_tool_auction))

    init {
        ListenerBinder.bind(activity, this)
        activity.findViewById<View>(R.id.room_tool_button).setOnClickListener {
            if (menu.visibility == View.VISIBLE) onCloseToolMenu() else open()
        }
        ownerTools[0].setOnClickListener { activity.startActivity(Intent(activity, RoomManagerActivity::class.java)) }
        ownerTools[1].setOnClickListener {
            val running = ViewModelHelper.getViewModel(activity, AuctionViewModel::class.java).auctionResult.auctionInfo?.state == 1
            RoomAuctionDialog.show(running, PrefLocator.get(XhRoomPref::class.java).getAuctionPrice(0L), 0, activity)
        }
        activity.findViewById<View>(R.id.room_tool_grade).setOnClickListener {
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, RolePlayGradeChangeFragment(), "RolePlayGradeChangeFragment")
                .addToBackStack(null).commit()
        }
        activity.findViewById<View>(R.id.room_tool_video).setOnClickListener {
            activity.startActivity(Intent(activity, VideoChatActivity::class.java))
        }
    }

    /** Shows the tools; the auction's state is asked for now, so the auction tool knows whether one runs. */
    private fun open() {
        val privileged = ServiceLocator.get(IRoomProvider::class.java).isRoomOwnerOrManager()
        ownerTools.forEach { it.visibility = if (privileged) View.VISIBLE else View.GONE }
        if (privileged) ViewModelHelper.getViewModel(activity, AuctionViewModel::class.java).queryAuctionInfo()
        menu.visibility = View.VISIBLE
    }

    override fun onCloseToolMenu() {
        menu.visibility = View.GONE
    }
}
