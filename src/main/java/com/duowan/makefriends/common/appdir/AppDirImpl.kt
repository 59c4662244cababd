package com.duowan.makefriends.common.appdir

import android.content.Context
import com.duowan.makefriends.common.appdir.api.IAppDirApi
import java.io.File

/** The SDK log directories, under the app's private files dir; each is made on first use. */
class AppDirImpl(private val context: Context) : IAppDirApi {
    override fun getUdbSdkLogDir(): String = logDir("udbsdk")

    override fun getChannelSdkLogDir(): String = logDir("channelsdk")

    private fun logDir(name: String) = File(context.filesDir, "logs/$name").apply { mkdirs() }.absolutePath
}
