/*
 * Long-press handler for a session row that opens the holder's context menu at the last touch-down
 * screen position. It skips the menu while delete mode is active or when the uid is a boss
 * account. Every branch returns true, so the long press is always consumed and no click follows
 * it.
 */
package com.duowan.makefriends.home.imsession.holder

import android.view.View
import com.duowan.makefriends.framework.kt.findActivity
import app.bean.BossConfiguration

class SessionItemLongClickListener(
    private val titleHolder: ChatSessionHolder.ViewHolder,
    private val chatSessionHolder: ChatSessionHolder,
    private val item: ChatSessionHolder.ChatSessionItem,
    private val holder: ChatSessionHolder.ViewHolder
) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        val delModel = chatSessionHolder.delModel
        if (delModel != null && delModel.isDelMode){
            return true
        }

        if (BossConfiguration.isBoss(item.info.uid)) return true

        val activity = v.findActivity()
        if (activity != null) {
            // If the item's root view is missing, both screen coordinates fall back to 0.
            chatSessionHolder.showLongClickMenu(
                activity,
                titleHolder.titleView?.text.toString(),
                item.info.uid,
                item.info.nickName,
                holder.itemRootView?.lastDownSecreenX ?: 0,
                holder.itemRootView?.lastDownSecreenY ?: 0,
                item
            )
            return true
        }
        return true
    }
}
