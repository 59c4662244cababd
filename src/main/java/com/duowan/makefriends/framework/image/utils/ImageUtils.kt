package com.duowan.makefriends.framework.image.utils

import android.net.Uri

/** Image url helpers. */
object ImageUtils {
    /**
     * The url asking the image server for a picture of the given size; the url as it is when a
     * size is not known (0) or the url is empty.
     */
    @JvmStatic
    fun getResizedUrl(url: String?, width: Int, height: Int): String? {
        if (url.isNullOrEmpty() || width <= 0 || height <= 0) return url
        return Uri.parse(url).buildUpon().appendQueryParameter("w", width.toString()).appendQueryParameter("h", height.toString()).build().toString()
    }
}
