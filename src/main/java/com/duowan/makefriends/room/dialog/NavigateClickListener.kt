/*
 * Stateless singleton that opens the profile of the card's target uid using the clicked view's
 * context.
 */
package com.duowan.makefriends.room.dialog

import android.view.View
import com.duowan.makefriends.util.Navigator

object NavigateClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        Navigator.openProfile(v.context, RoomPersonCardDialog.targetUid())
    }
}
