package com.duowan.makefriends.common.activitydelegate

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

/** A screen's logic, run by the activity that hosts it, which hands on its lifecycle. */
interface IDelegate {
    fun attach(activity: FragmentActivity)

    fun onCreate(saveInstanceState: Bundle?)

    fun onDestroy()
}
