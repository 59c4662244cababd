package com.duowan.makefriends.common.provider.intimate

/** Intimate relations between users. */
interface IIntimateApi {
    fun getIntimateConfigReq()

    /** Queries my intimate list; callback, if any, runs when the answer is in. */
    fun reqMyIntiamteList(forceRefresh: Boolean, callback: (() -> Unit)?)
}
