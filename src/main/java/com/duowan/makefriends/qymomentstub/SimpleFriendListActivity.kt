/*
 * Supplies this screen's delegate. It is fetched once from ServiceLocator through IQyMomentApi
 * when the activity is built, and getDelegate returns that same instance each time.
 */
package com.duowan.makefriends.qymomentstub

import com.duowan.makefriends.common.activitydelegate.IDelegate
import com.duowan.makefriends.common.provider.qymoment.IQyMomentApi

import app.core.service.ServiceLocator

class SimpleFriendListActivity : AbsMomentDelegateActivity() {
    private val delegate: IDelegate = ServiceLocator.get(IQyMomentApi::class.java).simpleFriendListDelegate

    override fun getDelegate(): IDelegate {
        return delegate
    }
}
