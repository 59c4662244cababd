// Stand-in for the patch SDK's service: no native merge here, so every patch answers failure by broadcast.
package com.yy.patch

import android.content.Context
import android.content.Intent

object YYPatchService {
    const val KEY_RESULT = "result"
    const val ACTION_PATCH_RESULT = "com.yy.patch.ACTION_PATCH_RESULT"

    @JvmStatic
    fun startPatch(context: Context, sourcePath: String, targetPath: String, patchPath: String) {
        context.sendBroadcast(Intent(ACTION_PATCH_RESULT).setPackage(context.packageName).putExtra(KEY_RESULT, -1))
    }
}
