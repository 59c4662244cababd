package com.duowan.makefriends.common.prersonaldata.data

/** A system tag given to a user. */
data class UserSystemTag(val tagId: Long)
