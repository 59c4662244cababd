package com.duowan.makefriends.photo

import android.Manifest
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.duowan.makefriends.framework.util.PermissionHelper

/** Picks photos from the device through SelectMultiPhotoActivity, once storage may be read. */
object PhotoSelecter {
    /**
     * [start] gets the intent and [requestCode] to start for a result; [single] returns one photo
     * on tap, else up to [maxCount] (0: the screen's default).
     */
    @JvmStatic
    fun selectPhoto(activity: FragmentActivity, maxCount: Int, single: Boolean, requestCode: Int, start: (Intent, Int) -> Unit) {
        PermissionHelper.requestPermission(activity, { permission ->
            if (permission.granted) {
                val intent = Intent(activity, SelectMultiPhotoActivity::class.java).putExtra("type", if (single) 1 else 0)
                if (maxCount > 0) {
                    intent.putExtra("count", maxCount)
                }
                start(intent, requestCode)
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, true)
    }
}
