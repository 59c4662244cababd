package com.duowan.makefriends.common.protocol.nano

/** Messages of the IM server. */
object XhIm {
    /** The WeChat id the user shows in auto replies, empty when none is set. */
    class GetWeChatIdRes(@JvmField var weChatId: String = "")
}
