package com.duowan.makefriends.common.provider.login.api

import app.common.core.feedback.data.bean.login.LoginAccount

/** The signed-in user and the state of sign-in. */
interface ILogin {
    var myUid: Long

    /** True when the signed-in account is a companion (陪陪) account; false until its type is known. */
    var isPeiPei: Boolean

    /** True when the signed-in account was newly registered at this sign-in. */
    var isXhNewUser: Boolean

    /** The signed-in user's web ticket; empty while nobody is signed in. */
    val webToken: String

    fun isUserLogin(): Boolean

    /** True when the signed-in account is a companion player's. */
    fun isPlayerPeiPei(): Boolean

    /** True when the user has paid for robot chat. */
    fun isRobotPayChat(): Boolean

    /** True when the user signed out on purpose, so no auto-login follows. */
    fun hasLogout(): Boolean

    fun getLastLoginAccount(): LoginAccount

    fun getLastLoginIsAuto(): Boolean

    fun autoLoginHasResult(): Boolean
}
