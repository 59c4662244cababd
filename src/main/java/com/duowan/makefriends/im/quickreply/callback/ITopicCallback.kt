package com.duowan.makefriends.im.quickreply.callback

/** Callbacks of the chat topic lists. */
interface ITopicCallback {
    /** A topic was picked to be sent as a message. */
    interface ITopicSendNotify {
        fun send(topic: String)
    }
}
