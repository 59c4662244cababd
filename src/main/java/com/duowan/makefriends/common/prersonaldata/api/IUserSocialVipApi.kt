package com.duowan.makefriends.common.prersonaldata.api

import com.duowan.makefriends.common.prersonaldata.data.SocialVipInfo
import kotlinx.coroutines.flow.StateFlow

/** The signed-in user's social VIP state. */
interface IUserSocialVipApi {
    fun getMySocialVipFlow(): StateFlow<SocialVipInfo?>
}
