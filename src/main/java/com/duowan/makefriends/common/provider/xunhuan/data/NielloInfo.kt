package com.duowan.makefriends.common.provider.xunhuan.data

/**
 * A user's niello privilege level; topLevelType is the grown-privilege type that marks the top
 * niello level, as the server names it.
 */
data class NielloInfo(val level: Int = 0, val privilegeInfo: PrivilegeInfo? = null, val topLevelType: Long = -1L) {
    /** The niello privilege the user holds, and whether it is switched on. */
    data class PrivilegeInfo(val privilege: Switch? = null)

    data class Switch(val isEnabled: Boolean = false)
}
