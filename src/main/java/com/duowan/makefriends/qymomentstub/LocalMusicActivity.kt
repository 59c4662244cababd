/*
 * Hosts the local music delegate from IQyMomentApi; the delegate is read once, when the activity
 * is built, so each lifecycle call goes to one instance.
 */
package com.duowan.makefriends.qymomentstub

import app.core.service.ServiceLocator
import com.duowan.makefriends.common.activitydelegate.IDelegate
import com.duowan.makefriends.common.provider.qymoment.IQyMomentApi

/** Hosts the local music picker. */
class LocalMusicActivity : AbsMomentDelegateActivity() {
    private val delegate: IDelegate = ServiceLocator.get(IQyMomentApi::class.java).localMusicDelegate

    override fun getDelegate(): IDelegate = delegate
}
