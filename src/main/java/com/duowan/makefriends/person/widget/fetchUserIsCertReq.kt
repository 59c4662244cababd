/*
 * Suspends while the located user privilege service runs its cert request for uid.
 */
package com.duowan.makefriends.person.widget

import app.core.service.ServiceLocator
import com.duowan.makefriends.common.prersonaldata.api.IUserPrivilege

suspend fun fetchUserIsCertReq(uid: Long) =
    ServiceLocator.get(IUserPrivilege::class.java).getUserIsCertReq(uid)
