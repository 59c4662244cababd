package com.duowan.makefriends.common.prersonaldata.api

import com.duowan.makefriends.common.prersonaldata.data.data.PrivilegeInfo

/** User privileges (noble, VIP …) and their configuration. */
interface IUserPrivilege {
    /** The certification [uid] holds, null when none or the query failed. */
    suspend fun getUserIsCertReq(uid: Long): com.duowan.makefriends.common.prersonaldata.data.UserCert?

    fun sendQueryPrivilegeConfig()

    /** The configured privilege of that type and sub id, null when the config has none (then asked again if fromServer). */
    fun getPrivilegeById(typeId: Long, subId: Long, fromServer: Boolean): PrivilegeInfo?
}
