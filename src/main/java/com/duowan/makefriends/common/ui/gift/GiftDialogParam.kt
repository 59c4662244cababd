package com.duowan.makefriends.common.ui.gift

/** The parameters a gift panel opens with. */
class GiftDialogParam
