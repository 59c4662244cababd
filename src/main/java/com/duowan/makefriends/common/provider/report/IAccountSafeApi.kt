package com.duowan.makefriends.common.provider.report

import android.content.Context
import androidx.fragment.app.FragmentActivity

/** Opens the real-name and bind-phone pages of the account. */
interface IAccountSafeApi {
    fun toRealName(act: FragmentActivity, requestCode: Int)

    fun toBindPhone(context: Context)

    fun toBindPhone(context: Context, fromPage: Int)
}
