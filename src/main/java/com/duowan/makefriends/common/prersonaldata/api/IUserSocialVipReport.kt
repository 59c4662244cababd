package com.duowan.makefriends.common.prersonaldata.api

/** Statistics of the social VIP (paid) features. */
interface IUserSocialVipReport {
    fun set_paid_cllick()
}
