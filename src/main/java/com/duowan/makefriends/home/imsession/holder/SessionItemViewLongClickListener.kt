/*
 * Long-press handler that shows the holder's long-click menu for a session item, anchored at the
 * screen point of the last touch-down. It blocks the menu during delete mode and for boss uids. It
 * returns true in every case, which consumes the gesture so the normal click listener does not
 * fire.
 */
package com.duowan.makefriends.home.imsession.holder

import android.view.View
import com.duowan.makefriends.framework.kt.findActivity
import app.bean.BossConfiguration

class SessionItemViewLongClickListener(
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

        // If no activity can be found from the view, no menu is shown, but the press is still
        // consumed.
        val activity = v.findActivity()
        if (activity != null) {
            chatSessionHolder.showLongClickMenu(
                activity,
                titleHolder.titleView?.text.toString(),
                item.info.uid,
                item.info.nickName,
                holder.itemRootView?.lastDownSecreenX ?: 0,
                holder.itemRootView?.lastDownSecreenY ?: 0,
                item,
            )
            return true
        }
        return true
    }
}
