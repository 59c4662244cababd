package com.duowan.makefriends.im.quickreply

/** The kinds of quick reply: text, photo and voice; type is the value the server stores. */
enum class QuickReplyTextType(val type: Int) {
    TXT(1),
    IMG(2),
    AUD(3)
}
