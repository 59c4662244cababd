/*
 * Asks the AccountCertify server for the signed-in user's sign-contract status on an IO coroutine
 * and hands the parsed AccountSafeStatus to a callback, through one shared instance.
 */
package com.duowan.makefriends.proto

import app.common.core.framework.util.json.JsonUtil
import app.core.kit.account.AccountSafeStatus
import app.core.service.ServiceLocator
import base.coroutine.channel.Scopes
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.provider.ProviderRpc
import kotlinx.coroutines.launch

/** Account-certify requests: the sign-contract status comes back as (0, status), or (-1, null) on failure. */
class AccountCertifyProtoQueue private constructor() {

    fun sendGetUserSignContractStatusReq(callback: (result: Int, data: AccountSafeStatus?) -> Unit) {
        // The uid is read on the caller's thread before the coroutine starts.
        val uid = ServiceLocator.get(ILogin::class.java).myUid
        Scopes.io().launch {
            val data = ProviderRpc.await("AccountCertify", "getUserSignContractStatus", mapOf("uid" to uid))
                ?.let { JsonUtil.fromJson(it, AccountSafeStatus::class.java) }
            // The callback runs on the IO coroutine; a null reply or a null parse result both give
            // -1.
            callback(if (data != null) 0 else -1, data)
        }
    }

    companion object {
        private val instance = AccountCertifyProtoQueue()

        @JvmStatic
        fun getInstance() = instance
    }
}
