package com.duowan.makefriends.common.prersonaldata.data.data

/** A user's growth level, the privileges in use and those owned. */
data class GrownInfo(
    val level: Long = 0L,
    val privilegeIds: List<GrownPrivilegeId> = emptyList(),
    val owningPrivilegeIdList: List<GrownPrivilegeId> = emptyList(),
    val uid: Long = 0L
) {
    /** True when a privilege of this type is in use. */
    fun hasPrivilege(typeId: Long): Boolean = privilegeIds.any { it.typeId == typeId }

    /** The privilege of this type in use, null when there is none. */
    fun getPrivilege(typeId: Long): GrownPrivilegeId? = privilegeIds.firstOrNull { it.typeId == typeId }
}
