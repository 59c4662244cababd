package com.duowan.makefriends.im

import com.duowan.makefriends.common.provider.im.api.IImMsgTheme

/** The app's chat theme: the cards keep their layouts' own colour and background. */
class ImMsgThemeImpl : IImMsgTheme {
    override val textColor: Int? = null
    override val msgSpecialBottomBkResId: Int? = null
}
