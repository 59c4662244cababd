// Stand-in for the anti-abuse SDK's native entry (DwItna): there is no native library in this
// build, so a protected task yields no result.
package com.dw.android.itna;

import android.content.Context;

public final class DwItna {
    private DwItna() {
    }

    /** Runs a protected native task; without the native library there is nothing to run. */
    public static byte[] exec(Context context, byte[] task) {
        return null;
    }

    public static void setUdbId(String id) {
    }

    public static void setHdId(String id) {
    }
}
