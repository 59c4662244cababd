/*
 * Click handler for a session row in delete mode. It passes the row's uid and its current
 * selection flag to the delete view model, which updates the selection.
 */
package com.duowan.makefriends.home.imsession.holder

import android.view.View
import com.duowan.makefriends.home.imsession.SessionListDelViewModel

class DelModeClickListener(
    private val model: SessionListDelViewModel,
    viewHolder: ChatSessionHolder.ViewHolder,
    chatSessionHolder: ChatSessionHolder,
    private val item: ChatSessionHolder.ChatSessionItem,
    holder: ChatSessionHolder.ViewHolder
) : View.OnClickListener {

    override fun onClick(v: View?) {
        model.selectItem(item.info.uid, item.isSelected)
    }
}
