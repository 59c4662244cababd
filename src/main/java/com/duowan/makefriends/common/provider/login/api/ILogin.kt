package com.duowan.makefriends.common.provider.login.api

import app.common.core.feedback.data.bean.login.LoginAccount

/** The signed-in user and the state of sign-in. */
interface ILogin {
    var myUid: Long

    fun isUserLogin(): Boolean

    /** True when the user signed out on purpose, so no auto-login follows. */
    fun hasLogout(): Boolean

    fun getLastLoginAccount(): LoginAccount

    fun getLastLoginIsAuto(): Boolean

    fun autoLoginHasResult(): Boolean
}
