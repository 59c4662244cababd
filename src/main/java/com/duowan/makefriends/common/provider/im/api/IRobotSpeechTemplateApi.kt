package com.duowan.makefriends.common.provider.im.api

import app.base.core.im.quickreply.model.data.QuickReply
import app.base.kit.core.model.Pair2
import com.duowan.makefriends.common.protocol.nano.XhIm

/**
 * The user's robot chat and auto-reply templates (per source type), kept as the server last
 * answered; changes are told through IRobotoSpeechCallback.
 */
interface IRobotSpeechTemplateApi {
    /** The robot chat entry shown on the session list (title, text), asked of the server. */
    suspend fun getMyImRobotChatData(): Pair2<String?, String?>

    /** Reads the templates of sourceType from the server into the cache. */
    fun fetchSpeechTemplate(sourceType: Int)

    /** The templates of sourceType last read, in order. */
    fun getDataFromCache(sourceType: Int): List<QuickReply>

    /** Adds an entry to the template at seq (a new template when there is none). */
    fun addSpeechTemplate(sourceType: Int, seq: Int, content: String, type: Int, remark: String, duration: Int)

    /** Changes an entry's content (and remark) and type. */
    fun updateSpeechTemplate(sourceType: Int, id: String, content: String, remark: String = "", type: Int)

    /** Moves the template at oldPos to newPos. */
    fun updateSpeechTemplatePos(sourceType: Int, oldPos: Int, newPos: Int)

    /** Deletes the entries; callback tells whether the server did. */
    fun deleteSpeechTemplate(sourceType: Int, ids: List<String>, callback: (Boolean) -> Unit)

    /** The WeChat id the user shows, or null when the server did not answer. */
    suspend fun getWeChatIdReq(): XhIm.GetWeChatIdRes?

    /** Sets the WeChat id (null or empty deletes it); whether the server did. */
    suspend fun saveWeChatIdReq(weChatId: String?): Boolean
}
