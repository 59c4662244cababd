package com.duowan.makefriends.common.provider.login.api

import app.common.core.feedback.data.bean.login.LoginAccount

/** The sign-in accounts saved on this device. */
interface IAccountManager {
    fun getAccountInfoByUid(uid: Long): LoginAccount?

    fun saveAccount(account: LoginAccount?)

    /** Forgets the saved account uid, so that it is neither listed nor signed in again. */
    fun deleteAccount(uid: Long)

    fun getLastLoginAccount(): LoginAccount
}
