package com.duowan.makefriends.photo

import android.os.Bundle
import android.widget.ImageView
import app.core.image.ImageLoader
import app.core.lib.util.MessageToaster
import com.duowan.xunyou.R

/** The app's photo picker: the device's photos by folder; one or several are returned. */
class SelectMultiPhotoActivity : BaseSelectPhotoActivity() {
    /** Its callers name no label for the confirm button; it reads 完成. */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (!intent.hasExtra("confirmAction")) intent.putExtra("confirmAction", getString(R.string.select_photo_confirm))
        super.onCreate(savedInstanceState)
    }

    override fun loadImage(path: String, imageView: ImageView) {
        ImageLoader.with(this).load(if (path.contains("://")) path else "file://$path").into(imageView)
    }

    override fun onMaxCountExceeded(maxCount: Int) {
        MessageToaster.show("最多只能选择${maxCount}张")
    }

    override fun onStorageUnavailable() {
        MessageToaster.show("无法读取手机存储")
        finish()
    }
}
