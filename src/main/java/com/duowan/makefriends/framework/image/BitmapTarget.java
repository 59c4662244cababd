package com.duowan.makefriends.framework.image;

import android.graphics.Bitmap;

/** Receives a loaded bitmap, or null when it could not be loaded. */
public interface BitmapTarget {
    void onResourceReady(Bitmap resource);
}
