package com.duowan.makefriends.common.ui.dialog

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/** A dialog fragment whose window takes the width set with setDialogWidth. */
open class BaseDialog : DialogFragment() {
    private var dialogWidth = ViewGroup.LayoutParams.WRAP_CONTENT

    /** The host activity, as the FragmentActivity it is; null while detached. */
    @JvmField
    protected var activity: FragmentActivity? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as? FragmentActivity
    }

    override fun onDetach() {
        activity = null
        super.onDetach()
    }

    /** The window's width and height (layout params values), applied when the dialog starts. */
    var width: Int
        get() = dialogWidth
        set(value) {
            dialogWidth = value
        }
    var height = ViewGroup.LayoutParams.WRAP_CONTENT

    fun show(activity: FragmentActivity) = show(activity.supportFragmentManager, javaClass.simpleName)

    fun setDialogWidth(width: Int) {
        dialogWidth = width
        dialog?.window?.setLayout(width, height)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(dialogWidth, height)
    }
}
