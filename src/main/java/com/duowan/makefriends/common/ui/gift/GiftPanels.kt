package com.duowan.makefriends.common.ui.gift

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/** Closes the panel shown under tag, if there is one. */
fun dismissPanelByTag(manager: FragmentManager?, tag: String) {
    (manager?.findFragmentByTag(tag) as? DialogFragment)?.dismissAllowingStateLoss()
}
