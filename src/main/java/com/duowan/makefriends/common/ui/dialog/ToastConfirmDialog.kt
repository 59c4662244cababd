/*
 * A non-cancellable confirmation dialog fragment that shows an HTML message, an optional HTML tip,
 * a confirm button and a cancel icon. show() packs the texts into the fragment arguments and
 * stores the callback as two Runnables, and onCreateView reads the texts back. Confirm reports
 * true and the cancel icon reports false, each after dismissing. The Runnables live only in fields
 * and are cleared in onDestroyView, so an instance recreated by the system has no callback.
 */
package com.duowan.makefriends.common.ui.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentManager
import app.ui.util.activity.window.ActivityWindowUtil
import app.context.AppContextHolder
import com.duowan.xunyou.R

class ToastConfirmDialog : SafeDialogFragment() {
    /**
     * Only show() sets these two fields, and they stay null when no callback is given.
     */
    private var confirmAction: Runnable? = null
    private var cancelAction: Runnable? = null

    companion object {
        fun show(manager: FragmentManager, confirmMsg: String, actionCallback: ((isConfirm: Boolean) -> Unit)?, confirmText: String = "确认", confirmTip: String = ""): ToastConfirmDialog {
            val dialog = ToastConfirmDialog()
            val bundle = Bundle()
            bundle.putString("confirm_text", confirmText)
            bundle.putString("confirm_msg", confirmMsg)
            bundle.putString("confirm_tip", confirmTip)
            dialog.arguments = bundle
            // A null callback leaves both actions null, so both buttons only dismiss.
            actionCallback?.let {
                dialog.confirmAction = ConfirmRunnable(it)
                dialog.cancelAction = CancelRunnable(it)
            }
            dialog.show(manager, "ToastConfirmDialog")
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.up)
        // Setting isCancelable to false blocks back-press dismissal; the calls below take effect
        // only if the dialog already exists at this point.
        isCancelable = false
        dialog?.apply {
            this.setCancelable(false)
            this.setCanceledOnTouchOutside(false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(2131558570, container, false)

        val tvMsg: TextView = view.findViewById(R.id.tv_confirm_msg)
        // The message and the tip use different HTML flags, and a missing argument renders as
        // empty text.
        tvMsg.text = HtmlCompat.fromHtml(arguments?.getString("confirm_msg") ?: "", HtmlCompat.FROM_HTML_OPTION_USE_CSS_COLORS)
        tvMsg.movementMethod = ScrollingMovementMethod.getInstance()

        val tvTips: TextView = view.findViewById(R.id.tv_confirm_tip)
        tvTips.text = HtmlCompat.fromHtml(arguments?.getString("confirm_tip") ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
        tvTips.movementMethod = ScrollingMovementMethod.getInstance()

        view.findViewById<TextView>(R.id.tv_confirm)?.let {
            it.text = arguments?.getString("confirm_text") ?: "确认"
            // The click dismisses first, allowing state loss so a click after the state is saved
            // does not throw, and then runs the action.
            it.setOnClickListener { _ ->
                dismissAllowingStateLoss()
                confirmAction?.run()
            }
        }
        view.findViewById<View>(R.id.iv_cancel).setOnClickListener {
            dismissAllowingStateLoss()
            cancelAction?.run()
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        confirmAction = null
        cancelAction = null
    }

    override fun onResume() {
        super.onResume()
        activity?.let { ActivityWindowUtil.applyOnResume(it) }
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            this.window?.let {
                // ColorDrawable(0) is fully transparent, so only the inflated layout's own
                // background shows.
                it.setBackgroundDrawable(ColorDrawable(0))
                it.attributes = it.attributes.apply {
                    // The width comes from a dimension resource read through the app context, and
                    // the height wraps the content.
                    width = AppContextHolder.getContext().resources.getDimensionPixelSize(R.dimen.px235dp)
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                it.decorView.setPadding(0, 0, 0, 0)
            }
        }
    }
}
