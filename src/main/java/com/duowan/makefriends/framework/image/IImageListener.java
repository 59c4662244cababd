package com.duowan.makefriends.framework.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

/** Told when an image request of ImageLoader ends. */
public interface IImageListener {

    void onResourceReady(Drawable drawable, View view);

    void onResourceReady(Bitmap bitmap, View view);

    void onLoadFailed(String msg, View view);
}
