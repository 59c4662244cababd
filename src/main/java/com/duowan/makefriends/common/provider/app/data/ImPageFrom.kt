package com.duowan.makefriends.common.provider.app.data

/** The page an IM chat was opened from; value goes into the chat's intent. */
enum class ImPageFrom(@JvmField val value: Int) {
    UNKNOW(0), FROM_PERSION_INFO_PAGE(1), FROM_MOMENT_CHAT(2)
}
