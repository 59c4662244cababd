package app.common.device;

import android.os.Build;

/** Whether the device runs a 64-bit ABI, which some of the app's native parts need. */
public final class Abi64Checker {

    private Abi64Checker() {
    }

    /** True when the process itself runs 64-bit. */
    public static boolean is64Bit() {
        return android.os.Process.is64Bit();
    }

    /** Whether the device can run the feature; the context is the screen asking. */
    public static boolean isSupported(android.content.Context context) {
        return isSupported();
    }

    public static boolean isSupported() {
        return Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }
}
