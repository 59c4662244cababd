// Stand-in for PictureSelector's ScreenUtils (the library's 2.x is not on Maven Central): the status bar height.
package com.luck.picture.lib.tools;

import android.content.Context;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** The system's status bar height in pixels; 0 without a context. */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
