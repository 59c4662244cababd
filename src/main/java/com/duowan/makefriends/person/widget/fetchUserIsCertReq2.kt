/*
 * Makes the same getUserIsCertReq call as fetchUserIsCertReq, suspending until it returns.
 */
package com.duowan.makefriends.person.widget

import app.core.service.ServiceLocator
import com.duowan.makefriends.common.prersonaldata.api.IUserPrivilege

suspend fun fetchUserIsCertReq2(uid: Long) =
    ServiceLocator.get(IUserPrivilege::class.java).getUserIsCertReq(uid)
