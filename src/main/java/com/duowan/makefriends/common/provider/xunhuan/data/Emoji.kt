package com.duowan.makefriends.common.provider.xunhuan.data

/** An emoji sent in room chat, as JSON. */
class Emoji
