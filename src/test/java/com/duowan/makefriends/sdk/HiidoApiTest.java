/*
 * Checks that HiidoApi passes app starts, statistics and native-callback events to HiidoSDK.
 * HiidoSDK's sent list records each call as one string. The first test reads the latest entry or
 * searches the list. The second checks that hdid2 follows the device's ANDROID_ID while the
 * privacy grant is still awaited, and stays at the value read at init once the grant is given.
 */
package com.duowan.makefriends.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.os.Looper;
import android.provider.Settings;

import app.core.service.ServiceLocator;

import com.duowan.makefriends.common.provider.app.callback.INativeCallback;
import com.duowan.makefriends.common.provider.settings.ISetting;
import com.yy.hiidostatis.api.HiidoSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HiidoApiTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    /**
     * The SDK's own list, which is not cleared here, so checks use the last entry or contains
     * rather than indexes.
     */
    private final List<String> sent = HiidoSDK.instance().sent;

    private String last() {
        // Throws if nothing was sent yet, so it is used only right after a call that reports
        // something.
        return sent.get(sent.size() - 1);
    }

    @Test
    public void statisticsReachTheStatsSdk() {
        HiidoApi.INSTANCE.init(false, false);
        assertTrue(last().startsWith("appStart YOUR_HIIDO_APP_KEY"));

        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("room", "9");
        fields.put("act", "enter");
        HiidoApi.INSTANCE.reportStatistic("xunyou_room", fields);
        assertTrue(last().startsWith("statistic xunyou_room "));
        // Field order is not asserted, only that both key=value pairs appear after the event name.
        assertTrue(last().contains("room=9") && last().contains("act=enter"));

        HiidoApi.INSTANCE.reportAppRun();
        assertEquals("appRun", last());

        // Events raised through the native callbacks are reported on the main thread.
        ServiceLocator.callback(INativeCallback.ReportStatisticsEventCallback.class).onReportStatisticsEvent(5L, "ev_open");
        ServiceLocator.callback(INativeCallback.ReportStatisticsDetailEventCallback.class)
                .onReportStatisticsDetailEvent(5L, "ev_pay", 2.0, "gift");
        // Both native callbacks post their reports to the main looper, so it is idled before the
        // list is searched.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent.contains("timesEvent 5 ev_open"));
        assertTrue(sent.contains("countEvent 5 ev_pay 2.0 gift"));
    }

    @Test
    public void hdidIsCachedOnlyOnceThePrivacyGrantIsGiven() {
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "device-1");
        HiidoApi.INSTANCE.init(false, true);
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "device-2");
        // With the grant still awaited at init, ANDROID_ID is read on each call. It is device-2
        // here, not device-1 from before init.
        assertEquals("device-2", HiidoApi.INSTANCE.getHdid2());

        ServiceLocator.get(ISetting.class).setAppWaitGrant(false);
        HiidoApi.INSTANCE.init(false, false);
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "device-3");
        // After init with the grant given, the value read at that init, device-2, is kept, and the
        // later device-3 is not seen.
        assertEquals("device-2", HiidoApi.INSTANCE.getHdid2());
    }
}
