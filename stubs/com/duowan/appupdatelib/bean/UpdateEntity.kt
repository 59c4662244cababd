// Stand-in for the update SDK's found update, as the update server describes it.
package com.duowan.appupdatelib.bean

import com.duowan.appupdatelib.listener.INetWorkService

class UpdateEntity {
    var ver = ""
    var ruleId = ""
    var updateUrl = ""
    var md5 = ""
    var sourceVerMd5 = ""
    var diffPatchMd5: String? = null
    var sourceApkFileName = ""
    var targetApkFileName = ""
    var diffPatchFileName = ""
    var isForce = false
    var isSilentDownload = false
    var upgradetype = 0
    @Transient
    var networkService: INetWorkService? = null

    override fun toString() = "UpdateEntity(ver=$ver, ruleId=$ruleId, force=$isForce, silent=$isSilentDownload)"
}
