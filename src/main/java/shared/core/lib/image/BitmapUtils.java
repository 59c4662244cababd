package shared.core.lib.image;

import android.graphics.Bitmap;

/** Bitmap helpers. */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /** A copy of the bitmap in the given pixel config. */
    public static Bitmap convertConfig(Bitmap bitmap, Bitmap.Config config) {
        return bitmap.copy(config, false);
    }
}
