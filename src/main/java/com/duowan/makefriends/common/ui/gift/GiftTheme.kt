package com.duowan.makefriends.common.ui.gift

import android.graphics.Color
import com.duowan.xunyou.R

/** The gift panel's look: theme id, background colour, and background image (0 for none). */
enum class GiftTheme(val theme: Int, val color: Int, val img: Int) {
    WHITE(0, Color.WHITE, 0),
    BLACK(1, Color.parseColor("#FF1E1E28"), 0),
    IMG_ROOM(2, Color.TRANSPARENT, R.drawable.gift_panel_room_bg)
}
