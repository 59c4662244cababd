// Stand-in for the YY android util library's DimensionUtil: screen sizes from the context's display metrics.
package com.yy.androidlib.util.sdk;

import android.content.Context;

public final class DimensionUtil {
    private DimensionUtil() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
