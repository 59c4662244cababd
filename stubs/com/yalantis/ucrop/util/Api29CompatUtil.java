// Stand-in for uCrop's Api29CompatUtil: opens a path or a content uri for reading.
package com.yalantis.ucrop.util;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Api29CompatUtil {
    private Api29CompatUtil() {
    }

    public static InputStream getInputStreamCompat(Context context, String path) throws IOException {
        if (path != null && path.startsWith("content://")) {
            return context.getContentResolver().openInputStream(Uri.parse(path));
        }
        return new FileInputStream(path);
    }
}
