/*
 * Shows a confirm dialog on BaseDialogFragment, typed with CommonConfirmDialog3Ex, and reads all
 * its values through 姣(), with defaults when that yields null. onViewCreated fills the message,
 * the optional tip and the optional icon. It then shows either a single confirm button or a
 * confirm and cancel pair, depending on onlyConfirm. Each button calls 宅() and then its open hook,
 * onConfirmClicked or onCancelClicked; both hooks are empty here, so subclasses supply the
 * actions.
 */
package com.duowan.makefriends.common.ui.dialog

import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import app.context.AppContextHolder
import com.duowan.xunyou.R
import net.androidex.basedialogfragment.BaseDialogFragment
import lib.base.core.ui.view.style.ButtonStyler
import app.core.image.ImageLoader
import lib.base.core.util.system.StatusBarHelper

open class CommonConfirmDialog3 : BaseDialogFragment<CommonConfirmDialog3Ex>() {

    override fun 撙(): Int = R.layout.decoration_layout_general_dialog

    override fun 岯(): Int = WindowManager.LayoutParams.WRAP_CONTENT

    override fun 䜬(): Int = WindowManager.LayoutParams.WRAP_CONTENT

    override fun isCancelable(): Boolean {
        return true
    }

    override fun 䂪(): Float = 0.5F

    /**
     * Zero or a negative value means no icon is loaded, and the image view keeps what the layout
     * gives it.
     */
    val plantIcon: Int
        get() = 姣()?.plantIcon ?: 0

    /**
     * Defaults to false, so the two-button layout is used when 姣() yields null.
     */
    val isOnlyConfirm: Boolean
        get() = 姣()?.onlyConfirm ?: false

    val cancelText: String
        get() = 姣()?.cancelText ?: "取消"

    override fun onResume() {
        super.onResume()
        activity?.also { StatusBarHelper.applyStatusBar(it) }
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val msgTV = requireView().findViewById<TextView>(R.id.msg_content)
        msgTV?.text = 姣()?.confirmMsg

        // A null or empty confirmTip hides msg_content_2 with GONE; otherwise it is filled and
        // shown.
        val tip = 姣()?.confirmTip.isNullOrEmpty().not()
        if (tip) {
            val tipTV = requireView().findViewById<TextView>(R.id.msg_content_2)
            tipTV?.text = 姣()?.confirmTip
            requireView().findViewById<TextView>(R.id.msg_content_2)?.visibility = android.view.View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.msg_content_2)?.visibility = android.view.View.GONE
        }

        val closeBtn = requireView().findViewById<ImageView>(R.id.btn_close)
        closeBtn?.setOnClickListener {
            宅()
        }

        // Resource ids are positive, so the default of 0 skips loading.
        if (plantIcon > 0) {
            ImageLoader.with(this)
                    .loadDrawableResId(plantIcon)
                    .into(requireView().findViewById<ImageView>(R.id.plant_icon))
        }

        // In this mode single_btn gets the filled style and the confirm text, and left_btn and
        // right_btn are hidden with GONE.
        if (isOnlyConfirm) {
            requireView().findViewById<TextView>(R.id.single_btn)?.visibility = android.view.View.VISIBLE
            requireView().findViewById<TextView>(R.id.left_btn)?.visibility = android.view.View.GONE
            requireView().findViewById<TextView>(R.id.right_btn)?.visibility = android.view.View.GONE
            requireView().findViewById<TextView>(R.id.single_btn)?.apply {
                ButtonStyler.applyRoundStyle(this, 0f, 0xFF8966FF.toInt(), AppContextHolder.getContext().resources.getDimension(R.dimen.px26dp))
                setTextColor(0xFFFFFFFF.toInt())
                text = 姣()?.confirmText ?: "确认"
                setOnClickListener {
                    宅()
                    onConfirmClicked()
                }
            }
        } else {
            // single_btn is set INVISIBLE, not GONE, so it still takes its layout space while the
            // pair is shown.
            requireView().findViewById<TextView>(R.id.single_btn)?.visibility = android.view.View.INVISIBLE
            requireView().findViewById<TextView>(R.id.left_btn)?.visibility = android.view.View.VISIBLE
            requireView().findViewById<TextView>(R.id.right_btn)?.visibility = android.view.View.VISIBLE

            // right_btn is the confirm button with the filled style; left_btn below is the cancel
            // button with the stroke style.
            requireView().findViewById<TextView>(R.id.right_btn)?.apply {
                ButtonStyler.applyRoundStyle(this, 0f, 0xFF8966FF.toInt(), AppContextHolder.getContext().resources.getDimension(R.dimen.px26dp))
                setTextColor(0xFFFFFFFF.toInt())
                text = 姣()?.confirmText ?: "确认"
                setOnClickListener {
                    宅()
                    onConfirmClicked()
                }
            }

            requireView().findViewById<TextView>(R.id.left_btn)?.apply {
                ButtonStyler.applyStrokeStyle(this, AppContextHolder.getContext().resources.getDimension(R.dimen.px0_5dp),0xFFBBBBBB.toInt(), AppContextHolder.getContext().resources.getDimension(R.dimen.px26dp))
                text = cancelText
                setOnClickListener {
                    宅()
                    onCancelClicked()
                }
            }
        }
    }

    /**
     * Called after 宅() when either confirm button is clicked; it is empty here, so subclasses
     * override it to act on confirmation.
     */
    open fun onConfirmClicked() {

    }

    /**
     * Called after 宅() when left_btn is clicked; it is empty here, so subclasses override it.
     */
    open fun onCancelClicked() {

    }
}
