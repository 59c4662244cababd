package com.duowan.makefriends.common.ui.gift

/** Makes the extra views a gift panel shows beside its gifts. */
interface IGiftViewFactory
