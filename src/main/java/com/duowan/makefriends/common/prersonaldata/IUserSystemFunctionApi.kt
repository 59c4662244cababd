package com.duowan.makefriends.common.prersonaldata

/** Which app functions the server has switched off for this user. */
interface IUserSystemFunctionApi {
    /** True when the recommended rooms at the top of the message tab are switched off. */
    fun hideIMTopRoomFunction(): Boolean
}
