package com.duowan.makefriends.vl

import androidx.appcompat.app.AppCompatActivity
import app.core.base.util.AvatarFrameHelper

/** The app's base activity; the one resumed last is what AvatarFrameHelper hands out. */
open class VLActivity : AppCompatActivity() {
    override fun onResume() {
        super.onResume()
        AvatarFrameHelper.instance.onResumed(this)
    }
}
