package com.duowan.makefriends.common.provider.login.callback

/** The signed-in account now has a bound phone. */
interface IBindPhoneNotify {
    fun onBindPhoneSuccess()
}
