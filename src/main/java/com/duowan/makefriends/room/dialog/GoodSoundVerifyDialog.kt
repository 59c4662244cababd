/*
 * The static show picks the cert and the screen in front, then puts the cert on a new dialog
 * before showing it. onCreateView then loads that cert's icon and wires the close button to
 * dismiss.
 */
package com.duowan.makefriends.room.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.core.image.ImageLoader
import com.duowan.makefriends.ActivityLifecycleCallbacksHelper
import com.duowan.makefriends.common.prersonaldata.data.UserCert
import com.duowan.xunyou.R

/** The official certification that was tapped, shown large over the screen in front. */
class GoodSoundVerifyDialog : DialogFragment() {
    /**
     * This is set by show before the dialog is shown, not passed through arguments.
     */
    private var cert: UserCert? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_good_sound_verify, container, false)
        val icon = view.findViewById<ImageView>(R.id.good_sound_verify_icon)
        ImageLoader.with(icon).load(cert?.icon).into(icon)
        view.findViewById<View>(R.id.good_sound_verify_close).setOnClickListener { dismiss() }
        return view
    }

    companion object {
        /** Shows list[position] on the screen in front; nothing when there is no such cert or screen. */
        @JvmStatic
        fun show(list: List<UserCert>, position: Int) {
            // There is no dialog when no activity is in front or when it is not a
            // FragmentActivity.
            val activity = ActivityLifecycleCallbacksHelper.getTopActivity() as? FragmentActivity ?: return
            // getOrNull turns a bad index into null, e.g. position 3 in a list of 3, so nothing is
            // shown.
            val cert = list.getOrNull(position) ?: return
            // The tag is the same for every cert.
            GoodSoundVerifyDialog().also { it.cert = cert }.show(activity.supportFragmentManager, "GoodSoundVerifyDialog")
        }
    }
}
