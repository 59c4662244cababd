/*
 * Callable that runs the stored action only when the flag is true and the view model's canShowBt
 * accepts the integer.
 */
package com.duowan.makefriends.room.dialog

import com.duowan.makefriends.xunhuanroom.wolfgame.WolfGameViewModel

class CanBtShowCallback(private val viewModel: WolfGameViewModel, private val runnable: () -> Unit) : (Boolean, Int) -> Unit {
    public override fun invoke(b: Boolean, integer: Int) {
        if (b && viewModel.canShowBt(integer)) {
            runnable.invoke()
        }
    }
}
