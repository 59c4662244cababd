/*
 * Converts dp to px and px to sp and reads screen and status bar sizes; nothing is cached, so each
 * call reads the current display metrics, either of the given context or of the system resources.
 */
package app.file.storage;

import android.content.Context;
import android.content.res.Resources;

/** Screen-size conversions. */
public final class DimenUtil {

    private DimenUtil() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The screen width of the app's context. */
    public static int getScreenWidth() {
        return getScreenWidth(app.context.AppContextHolder.getContext());
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The system's status bar height in px, 0 where the system names none. */
    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        // getIdentifier yields 0 when no such dimen exists, which the next line turns into a
        // height of 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : res.getDimensionPixelSize(id);
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5, rounded to 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static float pxToSp(Context context, int px) {
        // Not rounded: 42 px at scaledDensity 3.0 gives 14.0 sp.
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
