/*
 * Invoking this object runs showWhenReady, which makes the bottom button view and the v_bt frame
 * visible when the dialog's user may see the button. For the room owner the check is made at once
 * with canShowBt(8). For anyone else it waits on an isInSeat query whose lifecycle-wrapped
 * callback checks the reported seat.
 */
package com.duowan.makefriends.room.dialog

import android.widget.FrameLayout
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.xunhuanroom.api.ISmallRoomLogic
import com.duowan.makefriends.common.provider.xunhuanroom.callback.CallbackLifeCycle
import com.duowan.makefriends.common.provider.xunhuanroom.callback.IPersonInfoNotify
import com.duowan.makefriends.xunhuanroom.wolfgame.WolfGameViewModel
import com.duowan.xunyou.R

class WolfKillRunnable(private val dialog: RoomPersonCardDialog, private val viewModel: WolfGameViewModel) : () -> Unit {
    public fun showWhenReady() {
        val lifecycle = dialog.lifecycle
        // Shows the button once the seat check reports a seat that allows it
        val btShowRunnable: (Boolean, Int) -> Unit = { inSeat, seat ->
            if (inSeat && viewModel.canShowBt(seat)) {
                // The value 0 is View.VISIBLE. Both views are shown together, and nothing here
                // hides them when the check fails.
                dialog.bottomButtonView?.setVisibility(0)
                (dialog.`_$_findCachedViewById`(R.id.v_bt) as FrameLayout).setVisibility(0)
            }
        }
        val callback = CallbackLifeCycle(lifecycle, btShowRunnable)
        val curRoomOwnerUid: Long = ServiceLocator.get(ISmallRoomLogic::class.java).getCurRoomOwnerUid()
        if (dialog.uid == curRoomOwnerUid) {
            // The owner is checked against the fixed value 8 rather than a reported seat.
            if (viewModel.canShowBt(8)) {
                dialog.bottomButtonView?.setVisibility(0)
                (dialog.`_$_findCachedViewById`(R.id.v_bt) as FrameLayout).setVisibility(0)
            }
        } else {
            val resolve: IPersonInfoNotify = ServiceLocator.callback(IPersonInfoNotify::class.java)
            resolve.isInSeat(dialog.uid, callback)
        }
    }

    public override fun invoke() {
        showWhenReady()
    }
}
