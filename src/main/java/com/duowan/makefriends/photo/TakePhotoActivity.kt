package com.duowan.makefriends.photo

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore

/**
 * Takes a photo with the device's camera app into a new media entry; BasePhotoActivity asks for
 * the camera, crops it when the "crop" extra allows and hands its path back to the caller.
 */
class TakePhotoActivity : BasePhotoActivity() {
    private var output: Uri? = null

    override fun getRequestCode() = REQUEST_CAPTURE

    override fun getPhotoType() = 1

    override fun isPreviewEnabled() = cropEnabled

    override fun createPickIntent(): Intent {
        output = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
        return Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
    }

    override fun getPickedPaths(intent: Intent?) = arrayListOf(output.toString())

    private companion object {
        const val REQUEST_CAPTURE = 1
    }
}
