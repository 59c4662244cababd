// Stand-in for the update SDK's version checker interface.
package com.duowan.appupdatelib.listener

import com.duowan.appupdatelib.bean.RequestEntity

interface IUpdateChecker {
    fun checkVersion(url: String, request: RequestEntity, updateHelper: IUpdateHelper)
}
