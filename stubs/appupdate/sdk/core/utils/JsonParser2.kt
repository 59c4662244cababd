// Stand-in for the update SDK's answer parser: an answer without a version means no update.
package appupdate.sdk.core.utils

import com.duowan.appupdatelib.bean.UpdateEntity
import com.google.gson.Gson

object JsonParser2 {
    fun parse(json: String): UpdateEntity? {
        val entity = try {
            Gson().fromJson(json, UpdateEntity::class.java)
        } catch (e: Exception) {
            null
        }
        return if (entity?.ver.isNullOrEmpty()) null else entity
    }
}
