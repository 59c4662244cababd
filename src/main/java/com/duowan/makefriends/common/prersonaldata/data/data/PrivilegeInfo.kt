package com.duowan.makefriends.common.prersonaldata.data.data

/** One configured privilege (a car, a frame …): its id and display name. */
data class PrivilegeInfo(val id: GrownPrivilegeId? = null, val name: String? = null)
