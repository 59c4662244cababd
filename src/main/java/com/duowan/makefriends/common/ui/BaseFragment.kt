package com.duowan.makefriends.common.ui

import androidx.fragment.app.Fragment

/** The app's page fragment: told when its page is hidden in a pager of pages. */
open class BaseFragment : Fragment() {
    open fun onPageHide() {
    }
}
