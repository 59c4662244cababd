package com.duowan.makefriends.common.provider.intimate

import app.core.intimate.api.data.entity.model.IntimateInfo

/** Intimate relations between users. */
interface IIntimateApi {
    fun getIntimateConfigReq()

    /** Queries my intimate list; callback, if any, runs when the answer is in. */
    fun reqMyIntiamteList(forceRefresh: Boolean, callback: (() -> Unit)?)

    /** Queries the relation with uid and its intimacy score; callback gets it, or null when none came. */
    fun reqIntimateInfo(uid: Long, callback: (IntimateInfo?) -> Unit)
}
