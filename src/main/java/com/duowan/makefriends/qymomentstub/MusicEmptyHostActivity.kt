/*
 * Hosts the empty-music delegate from IQyMomentApi; the delegate is read once, when the activity
 * is built, so each lifecycle call reaches one instance.
 */
package com.duowan.makefriends.qymomentstub

import app.core.service.ServiceLocator
import com.duowan.makefriends.common.activitydelegate.IDelegate
import com.duowan.makefriends.common.provider.qymoment.IQyMomentApi

/** Hosts the empty music screen. */
class MusicEmptyHostActivity : AbsMomentDelegateActivity() {
    private val delegate: IDelegate = ServiceLocator.get(IQyMomentApi::class.java).musicEmptyDelegate

    override fun getDelegate(): IDelegate = delegate
}
