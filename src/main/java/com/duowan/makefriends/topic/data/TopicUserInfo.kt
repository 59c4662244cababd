package com.duowan.makefriends.topic.data

/** Topic facts of a user. */
class TopicUserInfo {
    /** A topic as a tag: its id, name and colour ("#RRGGBB", may be empty). */
    class Tag {
        var topicId = 0L
        var topicName = ""
        var color = ""
    }
}
