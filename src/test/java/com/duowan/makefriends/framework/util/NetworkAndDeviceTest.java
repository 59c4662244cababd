/*
 * Tests NetworkUtils and SysDeviceUtils against a shadowed ConnectivityManager. The active
 * NetworkInfo is replaced before each check, and the availability, type name and TNetworkType
 * answers are compared. Device fields are compared against Settings.Secure and Build. Toasts are
 * checked through ShadowToast after the main looper is idled.
 */
package com.duowan.makefriends.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.core.service.ServiceLocator;
import com.duowan.makefriends.common.provider.settings.ISetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NetworkAndDeviceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Replaces what the connectivity service reports as the active network; null means there is
     * none.
     */
    private void activeNetwork(NetworkInfo info) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /**
     * Builds an available mobile network with the given subtype. The state is CONNECTED when the
     * detailed state is CONNECTED and CONNECTING otherwise.
     */
    private static NetworkInfo mobile(int subType, NetworkInfo.DetailedState state) {
        return ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_MOBILE, subType, true,
                state == NetworkInfo.DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED : NetworkInfo.State.CONNECTING);
    }

    @Test
    public void reportsTheActiveNetworkAndTheDevice() {
        // Connected Wi-Fi is available, is named "WIFI" and maps to TNetworkType.Wifi.
        activeNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkUtils.isAppNetworkAvailable());
        assertEquals("WIFI", NetworkUtils.getNetworkType());
        assertEquals(SysDeviceUtils.TNetworkType.Wifi, SysDeviceUtils.getNetworkType(context));

        // The setting service is told not to wait for a grant; the device id is then expected to
        // equal the ANDROID_ID stored next.
        ServiceLocator.get(ISetting.class).setAppWaitGrant(false);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", SysDeviceUtils.getDeviceId(context));
        // The phone model is the manufacturer and the model joined by one space; the OS version is
        // "Android " followed by the release.
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, SysDeviceUtils.getPhoneModel());
        assertEquals("Android " + Build.VERSION.RELEASE, SysDeviceUtils.getOsVersion());
    }

    @Test
    public void noNetworkIsUnavailableAndTheCheckingFormSaysSo() {
        activeNetwork(null);
        assertFalse(NetworkUtils.isAppNetworkAvailable());
        // With no active network the type name is "UNKNOW", spelled that way, and the network name
        // is null.
        assertEquals("UNKNOW", NetworkUtils.getNetworkType());
        assertNull(NetworkUtils.getNetworkName(context));
        assertEquals(SysDeviceUtils.TNetworkType.Unknown, SysDeviceUtils.getNetworkType(context));
        // None of the plain checks above shows a toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        // The Recover variant also returns false, and it shows a toast with the
        // network-unavailable text.
        assertFalse(NetworkUtils.isAppNetworkAvailableAndRecover());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void connectingMobileCountsAsAvailableAndSubtypesMapToGenerations() {
        // isAppNetworkAvailable accepts a mobile network that is still connecting.
        activeNetwork(mobile(TelephonyManager.NETWORK_TYPE_LTE, NetworkInfo.DetailedState.CONNECTING));
        assertTrue(NetworkUtils.isAppNetworkAvailable());
        // Not yet connected: the device type stays unknown.
        assertEquals(SysDeviceUtils.TNetworkType.Unknown, SysDeviceUtils.getNetworkType(context));

        // Once connected, LTE maps to 4G, HSPA to 3G and EDGE to 2G.
        activeNetwork(mobile(TelephonyManager.NETWORK_TYPE_LTE, NetworkInfo.DetailedState.CONNECTED));
        assertEquals(SysDeviceUtils.TNetworkType.Mobile4G, SysDeviceUtils.getNetworkType(context));
        activeNetwork(mobile(TelephonyManager.NETWORK_TYPE_HSPA, NetworkInfo.DetailedState.CONNECTED));
        assertEquals(SysDeviceUtils.TNetworkType.Mobile3G, SysDeviceUtils.getNetworkType(context));
        activeNetwork(mobile(TelephonyManager.NETWORK_TYPE_EDGE, NetworkInfo.DetailedState.CONNECTED));
        assertEquals(SysDeviceUtils.TNetworkType.Mobile2G, SysDeviceUtils.getNetworkType(context));
    }
}
