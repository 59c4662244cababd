package com.duowan.makefriends.common.ui.dialog

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import base.log.Logger

/**
 * A DialogFragment whose show and dismiss do not throw once the host activity has saved its state
 * or gone: show is then dropped and logged, dismiss goes on without keeping the state.
 */
open class SafeDialogFragment : DialogFragment() {
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            Logger.error("SafeDialogFragment", "show %s failed", tag, e)
        }
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: IllegalStateException) {
            super.dismissAllowingStateLoss()
        }
    }
}
