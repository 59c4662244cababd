package com.duowan.makefriends.growninfo

import com.duowan.makefriends.provider.ProviderRpc

/** Requests of the FTS user server. */
class AbstractFtsUserProtoQueue private constructor() {
    companion object {
        private val INSTANCE = AbstractFtsUserProtoQueue()

        @JvmStatic
        fun getInstance() = INSTANCE
    }

    /** The user-login request alone, with no reply awaited. */
    fun sendPUserLoginReqOnly(uid: Long, autoLogin: Boolean, token: String) {
        ProviderRpc.send("FtsUser", "PUserLoginReq", mapOf("uid" to uid, "autoLogin" to autoLogin, "token" to token))
    }
}
