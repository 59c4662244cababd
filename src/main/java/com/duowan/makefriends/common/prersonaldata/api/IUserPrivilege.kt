package com.duowan.makefriends.common.prersonaldata.api

/** User privileges (noble, VIP …) and their configuration. */
interface IUserPrivilege {
    fun sendQueryPrivilegeConfig()
}
