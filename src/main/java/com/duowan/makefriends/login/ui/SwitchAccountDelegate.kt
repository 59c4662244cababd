package com.duowan.makefriends.login.ui

import androidx.fragment.app.FragmentActivity
import com.duowan.makefriends.common.ui.dialog.CommonLoadingDialog
import com.mcxtzhang.swipemenulib.SwipeMenuLayout

/**
 * The saved-account switcher of an activity: its rows (AccountItemHolder) log the current account
 * out and sign the chosen one in while loadingDialog shows; deleting a row goes to DelAccountCallback.
 */
class SwitchAccountDelegate(val realActivity: FragmentActivity) {
    var loadingDialog: CommonLoadingDialog? = null

    /** A switch has logged the current account out and waits for that to finish; nothing reads it back. */
    fun setLogoutPending(pending: Boolean) {
    }

    /** The logout under way belongs to a switch, not to the user leaving; nothing reads it back. */
    fun setLogoutHandling(handling: Boolean) {
    }

    interface DelAccountCallback {
        fun delAccount(uid: Long, view: SwipeMenuLayout)
    }
}
