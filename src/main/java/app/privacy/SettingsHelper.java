package app.privacy;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.net.wifi.WifiInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Collections;

import kotlin.jvm.functions.Function0;

/**
 * The one place that reads device identifiers from the system. Each read is checked against the
 * privacy grant (PrivacyLogger.checkGrant): once granted, the system is asked and the value is kept
 * in PrivacyStore's prefs; before the grant, the system is not asked and the kept value is given.
 */
public final class SettingsHelper {
    private SettingsHelper() {
    }

    private static String read(String name, Function0<String> system) {
        PrivacyLogger.INSTANCE.checkGrant(name);
        if (!HookManager.INSTANCE.isGranted()) {
            String kept = PrivacyStore.PrefsStore.INSTANCE.getString(name);
            PrivacyLogger.INSTANCE.logRead(name, "store", kept);
            return kept;
        }
        String value = system.invoke();
        PrivacyStore.PrefsStore.INSTANCE.putString(name, value, "");
        PrivacyLogger.INSTANCE.logRead(name, "system", value);
        return value;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(TelephonyManager manager) {
        return read("getDeviceId", () -> manager == null ? null : manager.getDeviceId());
    }

    public static String getSecureString(ContentResolver resolver, String name) {
        return read("Secure." + name, () -> Settings.Secure.getString(resolver, name));
    }

    @SuppressLint("HardwareIds")
    public static String getMacAddress(WifiInfo info) {
        return read("getMacAddress", () -> info == null ? null : info.getMacAddress());
    }

    /** Before the grant no package is listed. */
    public static java.util.List<android.content.pm.PackageInfo> getInstalledPackages(
            android.content.pm.PackageManager manager, int flags) {
        PrivacyLogger.INSTANCE.checkGrant("getInstalledPackages");
        return HookManager.INSTANCE.isGranted() ? manager.getInstalledPackages(flags) : Collections.emptyList();
    }

    /** Calls method on target with args (null for none): the app's proxies make reflective calls here. */
    public static Object invokeMethod(java.lang.reflect.Method method, Object target, Object[] args)
            throws ReflectiveOperationException {
        return method.invoke(target, args);
    }
}
