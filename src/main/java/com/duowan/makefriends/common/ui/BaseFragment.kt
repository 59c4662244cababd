package com.duowan.makefriends.common.ui

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment

/** The app's page fragment: told when its page is hidden in a pager of pages. */
open class BaseFragment : Fragment() {
    /** This fragment's own main-thread handler (its posts can be removed together). */
    val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    open fun onPageHide() {
    }

    /** Its tab became the shown one while the host is shown. */
    open fun onTabResume() {
    }

    /** Its tab stopped being shown (another tab, or the host hidden or paused). */
    open fun onTabPause() {
    }
}
