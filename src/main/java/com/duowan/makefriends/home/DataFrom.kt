package com.duowan.makefriends.home

/** What a home-page load was for. */
enum class DataFrom {
    HOME_INIT_DATA,
    HOME_REFRESH_DATA,
}
