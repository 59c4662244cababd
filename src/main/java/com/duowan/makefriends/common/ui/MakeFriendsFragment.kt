package com.duowan.makefriends.common.ui

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.Fragment

/** The app's full-screen fragment, hosted by a FragmentActivity whose manager it reaches as activity.supportFragmentManager. */
open class MakeFriendsFragment : Fragment() {
    protected val Activity.supportFragmentManager: FragmentManager
        get() = (this as FragmentActivity).supportFragmentManager
}
