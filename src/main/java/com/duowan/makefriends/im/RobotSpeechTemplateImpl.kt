/*
 * Sends the robot chat and template calls to one server through ProviderRpc and keeps each source
 * type's template groups in memory. fetchSpeechTemplate replaces a source type's whole list and
 * fires the refresh notification. Adding, editing and deleting templates patch the cached list
 * after the server replies, and each fires its own callback. Reordering does not patch the cache;
 * it fetches the list again.
 */
package com.duowan.makefriends.im

import app.base.core.im.quickreply.model.data.QuickReply
import app.base.core.im.quickreply.model.data.QuickReplyTextData
import app.base.kit.core.model.Pair2
import app.common.core.framework.util.json.JsonUtil
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.protocol.nano.XhIm
import com.duowan.makefriends.common.provider.im.api.IRobotSpeechTemplateApi
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.im.quickreply.IRobotoSpeechCallback
import com.duowan.makefriends.provider.ProviderRpc
import java.util.concurrent.ConcurrentHashMap

/** The user's robot chat and auto-reply templates, asked of the server; the templates are cached per source type. */
class RobotSpeechTemplateImpl : IRobotSpeechTemplateApi {
    /**
     * Reply fields the server leaves out stay null.
     */
    private class RobotChat(var title: String? = null, var text: String? = null)
    /**
     * ok defaults to false, so a reply without it counts as not saved.
     */
    private class Saved(var ok: Boolean = false)

    /**
     * A source type that was never fetched has no entry, and getDataFromCache then returns an
     * empty list.
     */
    private val cache = ConcurrentHashMap<Int, List<QuickReply>>()

    override suspend fun getMyImRobotChatData(): Pair2<String?, String?> {
        val uid = ServiceLocator.get(ILogin::class.java).myUid
        val reply = ProviderRpc.await(SERVER, "getMyImRobotChatData", mapOf("uid" to uid))
        val chat = reply?.let { JsonUtil.fromJson(it, RobotChat::class.java) }
        /**
         * No reply or an unparsable one yields a pair of two nulls.
         */
        return Pair2(chat?.title, chat?.text)
    }

    override fun fetchSpeechTemplate(sourceType: Int) {
        // If the reply does not parse, the old cached list and listeners are left as they were.
        ProviderRpc.send(SERVER, "fetchSpeechTemplateGroups", mapOf("sourceType" to sourceType)) { reply ->
            JsonUtil.fromJson(reply, Array<QuickReply>::class.java)?.let {
                cache[sourceType] = it.toList()
                ServiceLocator.callback(IRobotoSpeechCallback.IRobotoSpeechRefreshNotify::class.java).onRobotoSpeechRefresh(sourceType)
            }
        }
    }

    override fun getDataFromCache(sourceType: Int): List<QuickReply> = cache[sourceType].orEmpty()

    override fun addSpeechTemplate(sourceType: Int, seq: Int, content: String, type: Int, remark: String, duration: Int) {
        val args = mapOf("sourceType" to sourceType, "seq" to seq, "content" to content, "type" to type, "remark" to remark, "duration" to duration)
        // The added text joins the group with the same seq, or starts a new group at the end. For
        // example, with groups 1 and 2 cached, adding to seq 2 appends to group 2, and adding to
        // seq 3 appends a new group 3.
        ProviderRpc.send(SERVER, "addSpeechTemplate", args) { reply ->
            val added = JsonUtil.fromJson(reply, QuickReplyTextData::class.java) ?: return@send
            val list = getDataFromCache(sourceType)
            val group = list.find { it.seq == seq }
            cache[sourceType] = if (group == null) list + QuickReply(seq, listOf(added))
            else list.map { if (it === group) it.copy(textList = it.textList + added) else it }
            // Listeners get a one-text group holding only the added text, not the whole group.
            ServiceLocator.callback(IRobotoSpeechCallback.IAddRobotoSpeechNotify::class.java).onCreateQuickReply(QuickReply(seq, listOf(added)))
        }
    }

    override fun updateSpeechTemplate(sourceType: Int, id: String, content: String, remark: String, type: Int) {
        val args = mapOf("sourceType" to sourceType, "id" to id, "content" to content, "remark" to remark, "type" to type)
        // The reply content is not read. seq comes from the first group holding the id, or is 0 if
        // none does, and every text with that id is rewritten in every group.
        ProviderRpc.send(SERVER, "updateSpeechTemplate", args) {
            val list = getDataFromCache(sourceType)
            val seq = list.find { reply -> reply.textList.any { it.id == id } }?.seq ?: 0
            cache[sourceType] = list.map { reply ->
                reply.copy(textList = reply.textList.map { if (it.id == id) it.copy(content = content, remark = remark, type = type) else it })
            }
            ServiceLocator.callback(IRobotoSpeechCallback.IUpdateRobotoSpeechNotify::class.java)
                .onUpdateRobotoSpeech(sourceType, seq, id, content, remark, type)
        }
    }

    override fun updateSpeechTemplatePos(sourceType: Int, oldPos: Int, newPos: Int) {
        ProviderRpc.send(SERVER, "updateSpeechTemplatePos", mapOf("sourceType" to sourceType, "oldPos" to oldPos, "newPos" to newPos)) {
            // The server's new order is learned by fetching again, which also sends the refresh
            // notification.
            fetchSpeechTemplate(sourceType)
        }
    }

    override fun deleteSpeechTemplate(sourceType: Int, ids: List<String>, callback: (Boolean) -> Unit) {
        val gone = ids.toSet()
        // Groups left with no texts are dropped before callback(true) runs. The second lambda
        // reports false and leaves the cache untouched.
        ProviderRpc.send(SERVER, "deleteSpeechTemplate", mapOf("sourceType" to sourceType, "ids" to gone), {
            cache[sourceType] = getDataFromCache(sourceType)
                .map { reply -> reply.copy(textList = reply.textList.filter { it.id !in gone }) }
                .filter { it.textList.isNotEmpty() }
            callback(true)
        }, { callback(false) })
    }

    override suspend fun getWeChatIdReq(): XhIm.GetWeChatIdRes? =
        ProviderRpc.await(SERVER, "getWeChatId", emptyMap<String, Any>())?.let { JsonUtil.fromJson(it, XhIm.GetWeChatIdRes::class.java) }

    /**
     * A null id is sent as an empty string. The comparison with true turns a missing reply or a
     * missing ok into false.
     */
    override suspend fun saveWeChatIdReq(weChatId: String?): Boolean =
        ProviderRpc.await(SERVER, "saveWeChatId", mapOf("weChatId" to (weChatId ?: "")))
            ?.let { JsonUtil.fromJson(it, Saved::class.java)?.ok } == true

    private companion object {
        const val SERVER = "RobotSpeechTemplate"
    }
}
