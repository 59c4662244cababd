// Stand-in for the athena HTTP API's multipart part: a named file.
package tv.athena.http.api

import java.io.File

interface IMultipartBody {
    fun getName(): String

    fun getContentType(): String?

    fun getFile(): File
}
