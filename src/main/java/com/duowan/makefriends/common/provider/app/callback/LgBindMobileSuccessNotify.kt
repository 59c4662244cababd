package com.duowan.makefriends.common.provider.app.callback

/** A phone number was bound on the sign-in bind page; [param] is the page's JSON. */
interface LgBindMobileSuccessNotify {
    fun onLgBindMobileSuccess(param: String)
}
