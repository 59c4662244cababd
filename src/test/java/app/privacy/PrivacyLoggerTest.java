package app.privacy;

import static org.junit.Assert.assertEquals;

import app.core.service.ServiceLocator;
import com.duowan.makefriends.common.provider.settings.ISetting;
import com.mobilevoice.meta.privacy.callback.HookCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyLoggerTest {

    private boolean savedWait;

    @After
    public void tearDown() {
        PrivacyLogger.INSTANCE.setCallback(null);
        ServiceLocator.get(ISetting.class).setAppWaitGrant(savedWait);
    }

    /** B2: a hooked call before the grant is recorded as un-granted, after the grant as granted. */
    @Test
    public void checkGrantFollowsGrantState() {
        ISetting setting = ServiceLocator.get(ISetting.class);
        savedWait = setting.isAppWaitGrant();
        final List<String> seen = new ArrayList<>();
        PrivacyLogger.INSTANCE.setCallback(new HookCallback() {
            @Override public void onUnGrant(String method) { seen.add("unGrant:" + method); }
            @Override public void onGrant(String method) { seen.add("grant:" + method); }
        });
        setting.setAppWaitGrant(true);
        PrivacyLogger.INSTANCE.checkGrant("getDeviceId");
        setting.setAppWaitGrant(false);
        PrivacyLogger.INSTANCE.checkGrant("getMacAddress");
        assertEquals("[unGrant:getDeviceId, grant:getMacAddress]", seen.toString());
    }
}
