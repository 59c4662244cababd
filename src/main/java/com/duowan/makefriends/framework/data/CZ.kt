package com.duowan.makefriends.framework.data

/** Growth data sent with a room message: level, privileges in use and owned, each [type, sub, expire]. */
data class CZ(val level: Long, val privilegeIds: List<List<Long>>, val owningPrivilegeIds: List<List<Long>>)
