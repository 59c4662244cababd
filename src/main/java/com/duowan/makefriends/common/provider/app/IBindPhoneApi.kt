package com.duowan.makefriends.common.provider.app

/** Binding a phone number to the account. */
interface IBindPhoneApi {
    /** The app key of the carrier one-tap sign-in, handed to the sign-in SDK. */
    fun getJiguangKey(): String
}
