package com.duowan.makefriends.sdkp.login

/** Tells SvcApi at run time whether a user is signed in. */
interface RunTimeCallback {
    fun isLogin(): Boolean
}
