// Stand-in for the anti-abuse SDK's native entry (DwItna): there is no native library in this
// build, so a protected task yields no result; the ids handed to it are kept.
package com.dw.android.itna;

import android.content.Context;

public final class DwItna {
    public static volatile String udbId;
    public static volatile String hdId;

    private DwItna() {
    }

    /** Runs a protected native task; without the native library there is nothing to run. */
    public static byte[] exec(Context context, byte[] task) {
        return null;
    }

    public static void setUdbId(String id) {
        udbId = id;
    }

    public static void setHdId(String id) {
        hdId = id;
    }
}
