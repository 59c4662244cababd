/*
 * Shows a spinning loading indicator as a dialog fragment that back press can cancel but outside
 * touches cannot. The rotation animator is built with the view, started in onStart and cancelled
 * in onStop, so it only runs while the fragment is started.
 */
package com.duowan.makefriends.common.ui.dialog

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.duowan.xunyou.R

/**
 * <p>
 * 通用转圈Loading框。
 *
 */
class CommonLoadingDialog : SafeDialogFragment() {

    companion object {

        /**
         * Creates a new dialog, shows it under the tag CommonLoadingDialog, and returns it so the
         * caller can dismiss it.
         */
        fun show(manager: FragmentManager): CommonLoadingDialog {
            val dialog = CommonLoadingDialog()
            dialog.show(manager, "CommonLoadingDialog")
            return dialog
        }
    }

    /**
     * Stays null until onCreateView builds it, so onStart and onStop use safe calls in case no
     * view was created.
     */
    private var spinAnimator: ValueAnimator? = null // 转圈动画

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, 2131952448)
        dialog?.setCancelable(true)
        setCancelable(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(2131558682, container, false)
        // Makes one full turn from 0 to 360 degrees every 1000 ms at constant speed, repeated
        // without end.
        spinAnimator = ObjectAnimator.ofFloat(rootView.findViewById<ImageView>(R.id.spin_view), View.ROTATION, 0f, 360f).apply {
            interpolator = LinearInterpolator()
            repeatCount = ObjectAnimator.INFINITE
            duration = 1000
        }
        return rootView
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(false) //点击外部不可以dismiss
        spinAnimator?.start()
    }

    /**
     * Cancelling here stops the endless animation when the dialog is no longer started, and
     * onStart restarts it from 0 degrees.
     */
    override fun onStop() {
        super.onStop()
        spinAnimator?.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
