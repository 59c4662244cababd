package com.duowan.makefriends.common.provider.youth

/** Pages of the youth mode. */
enum class Module {
    SWITCHER,
}
