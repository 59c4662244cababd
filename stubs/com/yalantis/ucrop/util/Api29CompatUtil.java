// Stand-in for uCrop's Api29CompatUtil: opens a path or a content uri for reading.
package com.yalantis.ucrop.util;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Api29CompatUtil {
    private static final java.util.Map<String, String> URIS = new java.util.concurrent.ConcurrentHashMap<>();

    private Api29CompatUtil() {
    }

    /** Remembers the content uri of a file path, so the path can be opened through it. */
    public static void putUriToCache(String path, String uri) {
        URIS.put(path, uri);
    }

    public static InputStream getInputStreamCompat(Context context, String path) throws IOException {
        if (path != null && URIS.containsKey(path)) {
            path = URIS.get(path);
        }
        if (path != null && path.startsWith("content://")) {
            return context.getContentResolver().openInputStream(Uri.parse(path));
        }
        return new FileInputStream(path);
    }
}
