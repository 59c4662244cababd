package com.duowan.makefriends.common.provider.im.data

/** The server's answer whether the sweet kiss is offered towards a user. */
data class SweetKissShow(val isShow: Boolean = false)
