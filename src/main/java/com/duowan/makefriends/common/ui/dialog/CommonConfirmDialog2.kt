/*
 * Shows a two-button confirm dialog built by two factory methods. The factories put the message,
 * the optional tip and the confirm label into the arguments Bundle, and keep the callbacks, the
 * cancel label and the tint colour in plain fields. Each factory posts show() to the main handler
 * and returns the fragment before it appears. onCreateView reads the Bundle and those fields to
 * fill and style the views. onStart makes the dialog non-cancelable and sizes its window, and
 * onDismiss runs dismissCallback before the superclass handles the dismissal.
 */
package com.duowan.makefriends.common.ui.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.context.AppContextHolder
import com.duowan.xunyou.R
import lib.base.core.ui.view.style.ButtonStyler
import lib.base.core.util.system.StatusBarHelper
import app.util.executor.BackgroundExecutor

class CommonConfirmDialog2: SafeDialogFragment() {
    /**
     * Both factories set cancelCallback and confirmCallback together, and only when actionCallback
     * is non-null; otherwise the buttons only dismiss.
     */
    var cancelCallback: Runnable? = null
    var confirmCallback: Runnable? = null
    var dismissCallback: Runnable? = null
    /**
     * Zero means no tint, so onCreateView falls back to its default confirm colour.
     */
    private var tintColor:Int = 0
    private var cancelText : String = "取消"
    companion object {
        /**
         * Unlike showWithColor, this stores the tip text and leaves tintColor at zero, so the
         * confirm button always gets the default colour.
         */
        fun showWithTip(manager: FragmentManager, confirmMsg: String, tip: String, actionCallback: ((Boolean) -> Unit)?, confirmText:String = "确认", cancelText:String = "取消", dismissCallback: Runnable? = null): CommonConfirmDialog2 {
            val fragment = CommonConfirmDialog2().apply {
                val bundle = Bundle()
                bundle.putString("confirm_text", confirmText)
                bundle.putString("confirm_tip", tip)
                bundle.putString("confirm_msg", confirmMsg)
                arguments = bundle
                this.dismissCallback = dismissCallback
                this.cancelText = cancelText

                if (actionCallback != null) {
                    this.confirmCallback = Runnable { actionCallback.invoke(true) }
                    this.cancelCallback = Runnable { actionCallback.invoke(false) }
                }
            }
            // show is posted rather than called directly, so it runs on the main thread on a later
            // pass of the looper even when called from another thread; the returned fragment is
            // not shown yet.
            BackgroundExecutor.getMainHandler().post { fragment.show(manager, "CommonConfirmDialog") }
            return fragment
        }

        fun showWithColor(manager: FragmentManager, confirmMsg: String, actionCallback: ((Boolean) -> Unit)?, confirmText: String = "确认", cancelText:String = "取消", confirmColor:Int?= 0, dismissCallback: Runnable? = null): CommonConfirmDialog2 {
            val fragment = CommonConfirmDialog2().apply {
                val bundle = Bundle()
                bundle.putString("confirm_text", confirmText)
                bundle.putString("confirm_msg", confirmMsg)
                arguments = bundle
                this.dismissCallback = dismissCallback

                if (actionCallback != null) {
                    this.confirmCallback = Runnable { actionCallback.invoke(true) }
                    this.cancelCallback = Runnable { actionCallback.invoke(false) }
                }
                // A null confirmColor is stored as zero, the same as passing no colour.
                this.tintColor = confirmColor ?: 0
                this.cancelText = cancelText

            }
            BackgroundExecutor.getMainHandler().post { fragment.show(manager, "CommonConfirmDialog") }
            return fragment
        }
    }

    @SuppressLint("CutPasteId")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dlg2_common_confirm, container, false)
        val tvMsg = view.findViewById<TextView>(R.id.tv_confirm_msg)
        val msg : String = arguments?.getString("confirm_msg") ?: ""
        tvMsg.text = msg
        // A null or empty tip hides the tip view with GONE so it takes no space; otherwise the
        // text is set and the view shown.
        if(arguments?.getString("confirm_tip").isNullOrEmpty().not()){
            view.findViewById<TextView>(R.id.tv_confirm_tip)?.text = arguments?.getString("confirm_tip")
            view.findViewById<TextView>(R.id.tv_confirm_tip)?.visibility = View.VISIBLE
        }else{
            view.findViewById<TextView>(R.id.tv_confirm_tip)?.visibility = View.GONE
        }
        // The close icon only dismisses, so neither action callback runs, but dismissCallback
        // still fires through onDismiss.
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismissAllowingStateLoss() }

        view.findViewById<TextView>(R.id.tv_confirm)?.apply {
            // Example: showWithColor with confirmColor null stores 0, so the fill here is
            // 0xFF8966FF; any non-zero tintColor is used as given.
            ButtonStyler.applyRoundStyle(this, 0f, if (tintColor != 0) tintColor else 0xFF8966FF.toInt(), AppContextHolder.getContext().resources.getDimension(R.dimen.px26dp))
            setTextColor(0xFFFFFFFF.toInt())
            val confirmText : String = arguments?.getString("confirm_text") ?: "确认"
            text = confirmText
            setOnClickListener {
                // The button requests dismissal before running the callback;
                // dismissAllowingStateLoss does not throw if the activity state is already saved.
                dismissAllowingStateLoss()
                confirmCallback?.run()
            }
        }
        view.findViewById<TextView>(R.id.tv_cancel).apply {
            ButtonStyler.applyStrokeStyle(this, AppContextHolder.getContext().resources.getDimension(R.dimen.px0_5dp),0xFFBBBBBB.toInt(), AppContextHolder.getContext().resources.getDimension(R.dimen.px26dp))
            text = cancelText
            setOnClickListener {
                dismissAllowingStateLoss()
                cancelCallback?.run()
            }
        }
        return view
    }

    /**
     * Runs for every dismissal, whether from the close icon, the confirm button or the cancel
     * button, before the superclass handles it.
     */
    override fun onDismiss(dialog: DialogInterface) {
        dismissCallback?.run()
        super.onDismiss(dialog)
    }

    override fun onResume() {
        super.onResume()
        activity?.also { StatusBarHelper.applyStatusBar(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Setting both the fragment flag and the dialog flags means the back key and touches
        // outside do not close the dialog; only the close icon and the two buttons dismiss it.
        isCancelable = false
        dialog?.also {
            it.setCancelable(false)
            it.setCanceledOnTouchOutside(false)
            // Without a window, the block returns early and the default size and background stay.
            val window = it.window ?: return@also
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val windowParams = window.attributes
            windowParams.gravity = Gravity.CENTER
            // The width is fixed from the px316dp dimension and the height wraps the content,
            // centred on screen.
            windowParams.width = AppContextHolder.getContext().resources.getDimensionPixelSize(R.dimen.px316dp)
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = windowParams
            window.decorView.setPadding(0, 0, 0, 0)
        }
    }
}
