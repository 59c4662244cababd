/*
 * Tells the UserInfo service that the current uid has signed in, without reading any reply.
 */
package com.duowan.makefriends.provider

import app.core.service.ServiceLocator
import com.duowan.makefriends.common.prersonaldata.api.IUserRelatedApi
import com.duowan.makefriends.common.provider.login.api.ILogin

class UserRelatedImpl : IUserRelatedApi {
    override fun sendUserLogin() {
        ProviderRpc.send("UserInfo", "userLogin", mapOf("uid" to ServiceLocator.get(ILogin::class.java).myUid))
    }
}
