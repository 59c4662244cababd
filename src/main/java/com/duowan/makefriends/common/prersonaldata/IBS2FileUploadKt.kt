package com.duowan.makefriends.common.prersonaldata

import app.core.common.data.net.http.response.ApiResult

/** Uploads a file to the file store. */
interface IBS2FileUploadKt {
    /** The uploaded file's url in data, or null when the upload failed. */
    suspend fun uploadFile(path: String): ApiResult<String>?
}
