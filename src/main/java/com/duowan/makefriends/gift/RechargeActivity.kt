package com.duowan.makefriends.gift

import android.app.Activity
import android.os.Bundle
import com.duowan.xunyou.R

/** The recharge screen; the entrance says from which page it was last opened. */
class RechargeActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge)
    }

    companion object {
        /** The page the screen was last opened from. */
        @JvmStatic
        var openedFrom = 0
            private set

        @JvmStatic
        fun setEntrance(from: Int) {
            openedFrom = from
        }
    }
}
