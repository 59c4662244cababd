package com.duowan.makefriends.common.provider.im.api

import android.app.Activity
import com.duowan.makefriends.common.provider.im.data.SweetKissShow

/** The IM sweet kiss: whether it is offered towards a user, and opening it. */
interface IImSweetKissApi {
    /** Asks the server whether the sweet kiss is offered towards uid; null when no answer came. */
    suspend fun canShowSweetKissByUid(uid: Long): SweetKissShow?

    /** Opens the sweet kiss with uid (from names the entry point). */
    fun openSweetKissDialog(uid: Long, from: Int, activity: Activity)
}
