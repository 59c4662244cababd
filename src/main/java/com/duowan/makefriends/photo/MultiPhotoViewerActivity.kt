package com.duowan.makefriends.photo

import android.app.Activity
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView

/** Shows one photo of a list, full screen; the caller sets the list and the index before starting it. */
class MultiPhotoViewerActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val image = ImageView(this)
        setContentView(image)
        photoPaths.getOrNull(startIndex)?.let { image.setImageBitmap(BitmapFactory.decodeFile(it)) }
    }

    companion object {
        @JvmField
        var photoPaths: ArrayList<String> = ArrayList()

        @JvmField
        var startIndex = 0
    }
}
