package com.duowan.makefriends.sdkp.login.domain

/** The account a bind-mobile page hands back as JSON, to sign in with. */
class LgBindMobileSuccessInfo {
    var uid: Long = 0
    var credit: String = ""
}
