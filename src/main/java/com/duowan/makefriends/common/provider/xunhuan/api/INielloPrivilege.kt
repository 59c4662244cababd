package com.duowan.makefriends.common.provider.xunhuan.api

import com.duowan.makefriends.common.provider.xunhuan.data.NielloInfo

/** The niello privilege. */
interface INielloPrivilege {
    /** The signed-in user's niello info, null when not known. */
    val myNielloInfo: NielloInfo?
}
