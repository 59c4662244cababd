/*
 * Runnable singleton that requests the user's intimate list from IIntimateApi, passing false and
 * null.
 */
package com.duowan.makefriends.room

import com.duowan.makefriends.common.provider.intimate.IIntimateApi
import app.core.service.ServiceLocator

object ReqIntimateListTask : Runnable {
    override fun run() {
        ServiceLocator.get(IIntimateApi::class.java).reqMyIntiamteList(false, null)
    }
}
