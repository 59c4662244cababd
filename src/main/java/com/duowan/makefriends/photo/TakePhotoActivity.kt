package com.duowan.makefriends.photo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore

/** Takes a photo with the device's camera app and hands its result back to the caller. */
class TakePhotoActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            return
        }
        val capture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (capture.resolveActivity(packageManager) == null) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        startActivityForResult(capture, REQUEST_CAPTURE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        setResult(resultCode, data)
        finish()
    }

    private companion object {
        const val REQUEST_CAPTURE = 1
    }
}
