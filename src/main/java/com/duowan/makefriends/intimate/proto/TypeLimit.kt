package com.duowan.makefriends.intimate.proto

/** How many relations of type intimateType a user may hold. */
data class TypeLimit(val intimateType: Int, val limit: Int)
