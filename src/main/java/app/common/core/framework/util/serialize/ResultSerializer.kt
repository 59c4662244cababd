package app.common.core.framework.util.serialize

import app.common.core.framework.util.json.JsonUtil

/** A result object as the JSON a page reads. */
object ResultSerializer {
    fun serialize(result: Any?): String = JsonUtil.toJson(result)
}
