package com.duowan.makefriends.common.provider.home

/** Where a home page was opened from, as reported with its page view. */
enum class PageView(val source: Int) {
    SOURCE_201(201),
    SOURCE_208(208),
    SOURCE_209(209),
    SOURCE_210(210),
}
