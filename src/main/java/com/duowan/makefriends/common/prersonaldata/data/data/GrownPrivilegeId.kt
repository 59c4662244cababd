package com.duowan.makefriends.common.prersonaldata.data.data

/** One growth privilege: its type, sub id and expiry. */
data class GrownPrivilegeId(val typeId: Long, val subId: Long, val expire: Long)
