/*
 * Blurs a bitmap in place through a native library that is loaded when the class is first used,
 * passing fixed iteration and blending values.
 */
package com.duowan.makefriends.blur;

import android.graphics.Bitmap;

public class ExpBlur {
    private native static void blurBitmap(int width,int height,int blurRadius,int iterations,int blendingMode , Bitmap bitmap);
    static {
        System.loadLibrary("expblur");
    }

    public static void blur(Bitmap bm,int radius) {
        ExpBlur.blurBitmap(bm.getWidth(),bm.getHeight(),radius , 16 , 7 , bm);
    }
}
