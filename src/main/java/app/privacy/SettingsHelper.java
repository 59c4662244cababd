package app.privacy;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.net.wifi.WifiInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/** The one place that reads device identifiers from the system. */
public final class SettingsHelper {
    private SettingsHelper() {
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(TelephonyManager manager) {
        return manager == null ? null : manager.getDeviceId();
    }

    public static String getSecureString(ContentResolver resolver, String name) {
        return Settings.Secure.getString(resolver, name);
    }

    @SuppressLint("HardwareIds")
    public static String getMacAddress(WifiInfo info) {
        return info == null ? null : info.getMacAddress();
    }

    public static java.util.List<android.content.pm.PackageInfo> getInstalledPackages(
            android.content.pm.PackageManager manager, int flags) {
        return manager.getInstalledPackages(flags);
    }

    /** Calls method on target with args (null for none): the app's proxies make reflective calls here. */
    public static Object invokeMethod(java.lang.reflect.Method method, Object target, Object[] args)
            throws ReflectiveOperationException {
        return method.invoke(target, args);
    }
}
