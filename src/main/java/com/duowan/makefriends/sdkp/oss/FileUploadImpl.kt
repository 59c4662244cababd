/*
 * Both entry points read the whole file into memory, Base64-encode it without line breaks and send
 * it with the file's name and a type to the FileStore server, waiting up to 30 seconds. The
 * object-store call passes the OssFileType's name as the type; the other passes an empty type. A
 * read failure, no reply, or a reply without a url gives null.
 */
package com.duowan.makefriends.sdkp.oss

import android.util.Base64
import app.common.core.framework.util.json.JsonUtil
import app.core.common.data.net.http.response.ApiResult
import com.duowan.makefriends.common.prersonaldata.IBS2FileUploadKt
import com.duowan.makefriends.common.provider.sdkp.IOssApi
import com.duowan.makefriends.common.provider.sdkp.OssFileType
import com.duowan.makefriends.provider.ProviderRpc
import java.io.File

/**
 * Uploads a file's bytes (Base64) to the FileStore server, to the object store or the file store;
 * the url is the one the server answers ({url}).
 */
class FileUploadImpl : IOssApi, IBS2FileUploadKt {
    private class Reply(var url: String? = null)

    override suspend fun uploadFileAwait(type: OssFileType, path: String): String? = upload("uploadOss", path, type.name)

    /**
     * The url is wrapped in ApiResult, and a null url stays null instead of becoming a failed
     * result.
     */
    override suspend fun uploadFile(path: String): ApiResult<String>? = upload("uploadBs2", path, "")?.let { ApiResult(it) }

    private suspend fun upload(func: String, path: String, type: String): String? {
        val bytes = try {
            File(path).readBytes()
        } catch (e: java.io.IOException) {
            return null
        }
        val reply = ProviderRpc.await(SERVER, func, mapOf("type" to type, "name" to File(path).name,
            "data" to Base64.encodeToString(bytes, Base64.NO_WRAP)), 30_000L) ?: return null
        return JsonUtil.fromJson(reply, Reply::class.java)?.url
    }

    private companion object {
        const val SERVER = "FileStore"
    }
}
