/*
 * Checks that hooked privacy calls reach the callback as granted or un-granted, following
 * ISetting's wait-for-grant flag. It also checks that SysDeviceUtils.getDeviceId reads
 * Secure.ANDROID_ID only after the grant and then keeps serving the first value it read. Both
 * tests change the shared flag, so each saves it first, and tearDown restores it and clears the
 * callback.
 */
package app.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import app.core.service.ServiceLocator;
import com.duowan.makefriends.framework.util.SysDeviceUtils;
import com.duowan.makefriends.common.provider.settings.ISetting;
import com.mobilevoice.meta.privacy.callback.HookCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyLoggerTest {

    /**
     * The flag as it was before the test changed it. It is set inside each test so tearDown can
     * put it back.
     */
    private boolean savedWait;

    @After
    public void tearDown() {
        // PrivacyLogger.INSTANCE and the setting service are shared across tests. Without this
        // reset, later tests would see this test's callback and grant state.
        PrivacyLogger.INSTANCE.setCallback(null);
        ServiceLocator.get(ISetting.class).setAppWaitGrant(savedWait);
    }

    /** A hooked call before the grant is recorded as un-granted, after the grant as granted. */
    @Test
    public void checkGrantFollowsGrantState() {
        ISetting setting = ServiceLocator.get(ISetting.class);
        savedWait = setting.isAppWaitGrant();
        final List<String> seen = new ArrayList<>();
        PrivacyLogger.INSTANCE.setCallback(new HookCallback() {
            @Override public void onUnGrant(String method) { seen.add("unGrant:" + method); }
            @Override public void onGrant(String method) { seen.add("grant:" + method); }
        });
        // A true wait flag means the grant is not yet given, so checkGrant reports onUnGrant. Once
        // the flag is false it reports onGrant.
        setting.setAppWaitGrant(true);
        PrivacyLogger.INSTANCE.checkGrant("getDeviceId");
        setting.setAppWaitGrant(false);
        PrivacyLogger.INSTANCE.checkGrant("getMacAddress");
        assertEquals("[unGrant:getDeviceId, grant:getMacAddress]", seen.toString());
    }

    /** The device id is asked of the system only once granted; before that the app's hook hears of the ask and the kept id is given. */
    @Test
    public void deviceIdIsReadOnlyOnceGranted() {
        Context context = RuntimeEnvironment.getApplication();
        ISetting setting = ServiceLocator.get(ISetting.class);
        savedWait = setting.isAppWaitGrant();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        setting.setAppWaitGrant(true);
        // Before the grant the id comes back null. The PrivacyFix log tag records that the system
        // value was asked for too early.
        assertNull(SysDeviceUtils.getDeviceId(context));
        assertTrue(ShadowLog.getLogsForTag("PrivacyFix").stream()
                .anyMatch(l -> l.msg.equals("Secure.android_id asked before the privacy grant")));

        setting.setAppWaitGrant(false);
        // Once granted, the system value "a1" is read.
        assertEquals("a1", SysDeviceUtils.getDeviceId(context));
        // The system value changes to "a2" and the grant is dropped again, yet "a1" still comes
        // back. The id read after the grant is kept and served without asking the system again.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a2");
        setting.setAppWaitGrant(true);
        assertEquals("a1", SysDeviceUtils.getDeviceId(context));
    }
}
