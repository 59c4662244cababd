package com.duowan.makefriends.common.provider.xunhuanroom.api

/** Activity and user configuration fetched from the server after sign-in. */
interface IActivityConfigApi {
    fun sendQueryStringDict()

    fun sendQueryUserConfig()
}
