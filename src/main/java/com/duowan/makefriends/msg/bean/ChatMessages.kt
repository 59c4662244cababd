package com.duowan.makefriends.msg.bean

import com.duowan.makefriends.common.provider.im.msg.ImMessage
import com.duowan.makefriends.common.provider.im.msgchat.ImMsgType
import com.duowan.makefriends.common.provider.im.msgchat.msgdata.BaseImMessage
import com.duowan.makefriends.im.msgchat.msgdata.UnLockPayPhotoMessage

/** The typed chat messages, and the reading of a stored message into its kind. */
object ChatMessages {

    /** A system suggestion: "suggestType" 1 asks to add the peer as a friend, 2 to open a page. */
    class SuggestMessage : BaseImMessage() {
        val suggestType: Int get() = json()?.optInt("suggestType") ?: 0
    }

    /** A notice shown as an image ("logo") that opens "scheme", else "url", when tapped. */
    class ImageMessage : BaseImMessage() {
        val logo: String get() = json()?.optString("logo") ?: ""
        val scheme: String get() = json()?.optString("scheme") ?: ""
        val url: String get() = json()?.optString("url") ?: ""
    }

    /**
     * A system notice with text: "content" (or rich text runs in "richtext", see XhRichTextHelper),
     * an optional "logo" above it, and "scheme", else "url", opened when tapped.
     */
    class UrlMessage : BaseImMessage() {
        val logo: String get() = json()?.optString("logo") ?: ""
        val content: String get() = json()?.optString("content") ?: ""
        val richtextNode: org.json.JSONArray? get() = json()?.optJSONArray("richtext")
        val scheme: String get() = json()?.optString("scheme") ?: ""
        val url: String get() = json()?.optString("url") ?: ""
    }

    /** An invitation into a room: "roomName", its "owner" and the channel "sid"/"subSid"; a tap enters it. */
    class RoomInfoMessage : BaseImMessage() {
        val roomName: String get() = json()?.optString("roomName") ?: ""
        val owner: Long get() = json()?.optLong("owner") ?: 0L
        val sid: Long get() = json()?.optLong("sid") ?: 0L
        val subSid: Long get() = json()?.optLong("subSid") ?: 0L
    }

    /** A shared topic: "topic" with its "icon", "topicId" and "color"; a tap opens the topic. */
    class TopicMessage : BaseImMessage() {
        val topic: String get() = json()?.optString("topic") ?: ""
        val icon: String get() = json()?.optString("icon") ?: ""
        val topicId: Long get() = json()?.optLong("topicId") ?: 0L
        val color: String get() = json()?.optString("color") ?: ""
    }

    /** A shared feed: its text "feed", "icon" and "feedId"; a tap opens the feed. */
    class FeedInfoMessage : BaseImMessage() {
        val feed: String get() = json()?.optString("feed") ?: ""
        val icon: String get() = json()?.optString("icon") ?: ""
        val feedId: Long get() = json()?.optLong("feedId") ?: 0L
    }

    /**
     * The stored message as its kind: by msgType, a system notice with text being a link message
     * and one with only a logo an image, a locked image the paid photos, a room invite the room
     * card; a message of a type no ImMsgType numbers that carries a topic, a feed or a true-word question, that card.
     */
    @JvmStatic
    fun from(message: ImMessage): BaseImMessage {
        val typed = when (message.msgType) {
            ImMsgType.AUDIO.typeValue -> AudioImMessage()
            ImMsgType.SYS_SUGGEST.typeValue -> SuggestMessage()
            ImMsgType.SYS_NOTICE.typeValue -> ImageMessage()
            ImMsgType.IM_IMAGE_LOCK.typeValue -> UnLockPayPhotoMessage()
            ImMsgType.INVITE_ROOM_IOS.typeValue -> RoomInfoMessage()
            else -> if (ImMsgType.values().any { it.typeValue == message.msgType }) BaseImMessage() else specialOf(message)
        }
        typed.clone(message)
        if (typed is ImageMessage) {
            val link = UrlMessage().also { it.clone(message) }
            if (link.content.isNotEmpty() || link.richtextNode != null) return link
        }
        return if (typed is ImageMessage && typed.logo.isEmpty()) BaseImMessage().also { it.clone(message) } else typed
    }

    /** A card of a type that no ImMsgType numbers, known by its fields: a topic, a feed or a true-word question. */
    private fun specialOf(message: ImMessage): BaseImMessage {
        val json = try { org.json.JSONObject(message.msgText ?: "") } catch (e: org.json.JSONException) { null }
        return when {
            json == null -> BaseImMessage()
            json.has("topicId") -> TopicMessage()
            json.has("feedId") -> FeedInfoMessage()
            json.has("question") && json.has("answers") -> TrueWordMessage()
            else -> BaseImMessage()
        }
    }
}
