package com.duowan.makefriends.common.provider.sdkp

/** Uploads to the object store. */
interface IOssApi {
    /** The uploaded file's url, or null when the upload failed. */
    suspend fun uploadFileAwait(type: OssFileType, path: String): String?
}
