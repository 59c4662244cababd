package com.duowan.makefriends.common.provider.gift

import android.app.Activity

/** Gifts tied to third-party accounts. */
interface IUserThirdPartGift {
    /** Asks the user to follow the official WeChat account. */
    fun showFocusWechatDialog(activity: Activity)
}
