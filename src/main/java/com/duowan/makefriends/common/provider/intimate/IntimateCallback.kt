package com.duowan.makefriends.common.provider.intimate

/** Notifications about intimate relations. */
interface IntimateCallback {
    /** The result of using a relation upgrade card. */
    interface UpgradeResult {
        fun onResult(success: Boolean, msg: String)
    }
}
