/*
 * Suspends while the located personal service fetches the official certification list for uid.
 */
package com.duowan.makefriends.person.widget

import app.core.service.ServiceLocator
import com.duowan.makefriends.common.prersonaldata.IPersonal

suspend fun fetchOfficialCertList(uid: Long) =
    ServiceLocator.get(IPersonal::class.java).getOfficialCertList(uid)
