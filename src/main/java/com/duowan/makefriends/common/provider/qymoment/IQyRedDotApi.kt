package com.duowan.makefriends.common.provider.qymoment

import androidx.lifecycle.LiveData

/** The count of moments the user has not seen yet, shown as a red dot. */
interface IQyRedDotApi {
    val ungetMomentCount: LiveData<Int>

    /** Asks the server for the count again. */
    fun queryUngetMomentListCount()
}
