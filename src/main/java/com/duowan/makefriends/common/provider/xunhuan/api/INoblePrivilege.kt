package com.duowan.makefriends.common.provider.xunhuan.api

import com.duowan.makefriends.common.provider.xunhuan.data.NobleInfo

/** The noble privilege. */
interface INoblePrivilege {
    /** The signed-in user's cached noble info, null when not known. */
    val myNobleInfoCache: NobleInfo?
}
