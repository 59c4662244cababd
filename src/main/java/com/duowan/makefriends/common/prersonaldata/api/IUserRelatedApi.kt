package com.duowan.makefriends.common.prersonaldata.api

/** The signed-in user's own records on the user server. */
interface IUserRelatedApi {
    /** Tells the user server that the signed-in user is here. */
    fun sendUserLogin()
}
