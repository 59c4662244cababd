package com.duowan.makefriends.qymomentstub

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.duowan.makefriends.common.activitydelegate.IDelegate

/** An activity that hosts a moment-module screen delegate and hands it its lifecycle. */
abstract class AbsMomentDelegateActivity : FragmentActivity() {
    abstract fun getDelegate(): IDelegate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getDelegate().attach(this)
        getDelegate().onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        getDelegate().onDestroy()
        super.onDestroy()
    }
}
