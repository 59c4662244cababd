package com.duowan.makefriends.common.provider.xunhuan.api

import androidx.lifecycle.LiveData
import com.duowan.makefriends.common.provider.xunhuan.data.NobleGradeConfig
import com.duowan.makefriends.common.provider.xunhuan.data.NobleInfo

/** The noble privilege. */
interface INoblePrivilege {
    /** The signed-in user's cached noble info, null when not known. */
    val myNobleInfoCache: NobleInfo?

    /** The noble grades, asked of the server when first read. */
    val gradeConfigLiveData: LiveData<List<NobleGradeConfig>>
}
