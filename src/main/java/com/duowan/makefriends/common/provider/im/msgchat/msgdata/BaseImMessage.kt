package com.duowan.makefriends.common.provider.im.msgchat.msgdata

import com.duowan.makefriends.common.provider.im.msg.ImMessage

/** A stored IM message as a chat row shows it; the typed kinds read their extra fields from its JSON text. */
open class BaseImMessage : ImMessage() {
    /** The JSON text of the message, or null when it is plain text. */
    protected fun json(): org.json.JSONObject? = try {
        org.json.JSONObject(msgText ?: "")
    } catch (e: org.json.JSONException) {
        null
    }
}
