/*
 * All the companion's show overloads end in one that packs the texts into arguments and splits a
 * single Boolean callback into two Runnables: true for confirm, false for cancel. onCreateView
 * reads the texts back from arguments. The listeners are plain fields rather than arguments, so
 * they are not restored when the system recreates the fragment.
 */
package com.duowan.makefriends.common.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.duowan.xunyou.R

/**
 * Confirm dialog with a message, an optional tip and two buttons; either button or the close icon
 * dismisses it, and a button then runs its listener.
 */
class CommonConfirmDialog : SafeDialogFragment() {
    var confirmListener: Runnable? = null
    var cancelListener: Runnable? = null

    companion object {
        /**
         * Overloads without a tip pass an empty one, which onCreateView hides.
         */
        fun show(manager: FragmentManager, msg: String, callback: (Boolean) -> Unit): CommonConfirmDialog =
            show(manager, msg, "", callback)

        fun show(manager: FragmentManager, msg: String, callback: (Boolean) -> Unit, confirmText: String): CommonConfirmDialog =
            show(manager, msg, "", callback, confirmText)

        /**
         * confirmText and cancelText default to the usual confirm and cancel labels.
         */
        fun show(manager: FragmentManager, msg: String, tip: String, callback: (Boolean) -> Unit,
                 confirmText: String = "确认", cancelText: String = "取消"): CommonConfirmDialog {
            val dialog = CommonConfirmDialog()
            dialog.arguments = Bundle().apply {
                putString("confirm_msg", msg)
                putString("confirm_tip", tip)
                putString("confirm_text", confirmText)
                putString("cancel_text", cancelText)
            }
            dialog.confirmListener = Runnable { callback(true) }
            dialog.cancelListener = Runnable { callback(false) }
            // This show is SafeDialogFragment's, so once the host's state is saved nothing appears
            // and the callback never runs.
            dialog.show(manager, "CommonConfirmDialog")
            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dlg2_common_confirm, container, false)
        // Missing arguments fall back to an empty Bundle, which leaves every text null.
        val args = arguments ?: Bundle()
        view.findViewById<TextView>(R.id.tv_confirm_msg).text = args.getString("confirm_msg")
        view.findViewById<TextView>(R.id.tv_confirm_tip).apply {
            text = args.getString("confirm_tip")
            // The text is read back after being set, so a null or empty tip hides the line instead
            // of leaving a blank gap.
            visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        view.findViewById<View>(R.id.iv_close).setOnClickListener {
            // dismissAllowingStateLoss does not go through onCancel, so the close icon and the
            // buttons each report exactly once.
            dismissAllowingStateLoss()
            cancelListener?.run()
        }
        view.findViewById<TextView>(R.id.tv_confirm).apply {
            text = args.getString("confirm_text")
            setOnClickListener {
                dismissAllowingStateLoss()
                confirmListener?.run()
            }
        }
        view.findViewById<TextView>(R.id.tv_cancel).apply {
            text = args.getString("cancel_text")
            setOnClickListener {
                dismissAllowingStateLoss()
                cancelListener?.run()
            }
        }
        return view
    }

    /**
     * Back press or a touch outside cancels the dialog, so the callback still gets false here.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelListener?.run()
    }
}
