package com.duowan.makefriends.common.ui.gift

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * A dialog fragment shown as a sheet: its layout fills the window's width at the given gravity, as
 * tall as getLayoutHeight or, when getHeightRatio is above 0, as that part of the screen. P is the
 * kind of parameters a subclass opens with.
 */
abstract class BaseBottomSheetDialogFragment<P> : DialogFragment() {
    abstract fun getLayoutId(): Int

    /** The window's animation style, -1 for none. */
    open fun getWindowAnimations(): Int = -1

    open fun getLayoutHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    open fun getGravity(): Int = android.view.Gravity.BOTTOM

    open fun getHeightRatio(): Float = 0f

    /** The host's manager, as activity.supportFragmentManager. */
    protected val Activity.supportFragmentManager: FragmentManager
        get() = (this as FragmentActivity).supportFragmentManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val ratio = getHeightRatio()
            val height = if (ratio > 0f) (resources.displayMetrics.heightPixels * ratio).toInt() else getLayoutHeight()
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height)
            window.setGravity(getGravity())
            if (getWindowAnimations() != -1) {
                window.setWindowAnimations(getWindowAnimations())
            }
        }
    }

    /** Closes the soft keyboard of the sheet's input. */
    open fun hideInputLayout() {
        val view = view ?: return
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }
}
