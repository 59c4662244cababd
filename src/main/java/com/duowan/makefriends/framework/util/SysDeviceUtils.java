/*
 * Reports device facts: a manufacturer and model string, an OS version string, a device
 * identifier, whether the API level is 28, a coarse network generation, and an emulator check.
 * Most lookups are wrapped so that a failure logs and returns a fallback such as "unknown", an
 * empty string or Unknown. The network classifier reads the active NetworkInfo and sorts its
 * mobile subtype into 2G, 3G or 4G.
 */
package com.duowan.makefriends.framework.util;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

import base.log.Logger;

import app.privacy.SettingsHelper;

public class SysDeviceUtils {

    /**
     * Cache for isAndroidPie: -1 means not yet computed, 1 means API level 28, and 0 means any
     * other level.
     */
    public static int androidPieState = -1;
    public static String getPhoneModel(){
        // The preset value is what the caller gets if formatting throws.
        String ret = "unknown";
        try {
            ret = String.format("%s %s", Build.MANUFACTURER, Build.MODEL);
        }catch(Exception e){
            Logger.warn("SysDeviceUtils","get phone model info failed!");
        }
        return ret;
    }

    public static String getDeviceId(Context context) {
        try {
            String imei = "";

            int apiLevel = Build.VERSION.SDK_INT;
            // Below API level 29 a telephony identifier is tried first, but only when
            // READ_PHONE_STATE is granted. An empty result falls through to the generated
            // identifier.
            if (apiLevel < Build.VERSION_CODES.Q) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (PermissionHelper.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
                    imei = SettingsHelper.getDeviceId(tm);
                }

                if (!TextUtils.isEmpty(imei)) {
                    return imei;
                }
            }

            //安卓Q及以上直接使用安卓Id
            String android_id = SettingsHelper.getSecureString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (apiLevel < Build.VERSION_CODES.Q) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String wifiMac = SettingsHelper.getMacAddress(wifiInfo);

                // Below API level 29 the identifier is a UUID built from the hash codes of the
                // Android ID string and the Wi-Fi MAC string, so it stays the same as long as both
                // strings do. A null for either throws, and the catch returns an empty string.
                return new UUID(android_id.hashCode(), wifiMac.hashCode()).toString();
            } else {
                return android_id;
            }
        } catch (Throwable e) {
            Logger.error("SysDeviceUtils", "getDeviceId error", e);
            return "";
        }
    }

    public static boolean isAndroidPie() {
        // The value is computed once and then read from the cache. Every thread computes the same
        // value, so a race between threads only repeats the work.
        if (androidPieState == -1) {
            androidPieState = Build.VERSION.SDK_INT == 28 ? 1 : 0;
        }
        return androidPieState == 1;
    }

    public static String getOsVersion() {
        String ret = "unknown";
        try {
            ret = String.format("Android %s", Build.VERSION.RELEASE);
        }
        catch(Exception e){
           Logger.warn("SysDeviceUtils", "get os version fail:" + e.getMessage());
        }
        return ret;
    }

    public enum TNetworkType {
        Unknown(0),
        Wifi(1),
        Mobile4G(2),
        Mobile3G(3),
        Mobile2G(4);

        private int value;

        private TNetworkType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Codes outside 0 to 4 map to Unknown.
         */
        public static TNetworkType valueOf(int value) {
            switch (value) {
                case 0:
                    return Unknown;
                case 1:
                    return Wifi;
                case 2:
                    return Mobile4G;
                case 3:
                    return Mobile3G;
                case 4:
                    return Mobile2G;
                default:
                    return Unknown;
            }
        }

    }

    public static TNetworkType getNetworkType(Context context) {
        TNetworkType ret = TNetworkType.Unknown;
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;

        try {
            // Only the lookup is guarded; a failure leaves info null, which is reported as
            // Unknown.
            info = conn.getActiveNetworkInfo();
        } catch (Exception e) {
            Logger.warn("SysDeviceUtils","exception on get network info, ");
        }

        // A network that is present but not connected also counts as Unknown.
        if (info == null || !info.isConnected())
            return ret;

        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            ret = TNetworkType.Wifi;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            String subtypeName = info.getSubtypeName();
            // Known subtypes are sorted by constant, and LTE is the only 4G case, so any subtype
            // not listed falls to the default branch.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    ret = TNetworkType.Mobile2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    ret = TNetworkType.Mobile3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    ret = TNetworkType.Mobile4G;
                    break;
                default:
                    // Unlisted subtypes are classified by name: the three named families map to
                    // Mobile3G, and everything else maps to Mobile2G, including a null name, since
                    // equalsIgnoreCase returns false for null.
                    if ("TD-SCDMA".equalsIgnoreCase(subtypeName)
                            || "WCDMA".equalsIgnoreCase(subtypeName)
                            || "CDMA2000".equalsIgnoreCase(subtypeName)) {
                        ret = TNetworkType.Mobile3G;
                    } else {
                        ret = TNetworkType.Mobile2G;
                    }
                    break;
            }
        }

        return ret;
    }

    /**
     * 判断模拟器，目前只打印设备信息并返回 false
     */
    public static boolean isEmulator() {
        Logger.info("isEmulator",
                "Build.FINGERPRINT: " + Build.FINGERPRINT + ", Build.MODEL: " + Build.MODEL
                        + ", Build.MANUFACTURER: " + Build.MANUFACTURER + ", Build.BRAND: " + Build.BRAND
                        + ", Build.DEVICE: " + Build.DEVICE + ", Build.PRODUCT: " + Build.PRODUCT);
        return false;
    }
}
