package app.auth.prelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.duowan.makefriends.common.provider.settings.ISetting;
import com.duowan.makefriends.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.core.service.ServiceLocator;
import app.sdk.core.error.ErrorInfo;
import cn.com.chinatelecom.account.sdk.CtAuth;
import quicklogin.device.QuickLoginConfig;

@RunWith(RobolectricTestRunner.class)
public class PreLoginManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The manager and the carrier SDK are process-wide; other screens' runs may have made them. */
    @Before
    @After
    public void forget() {
        PreLoginManager.instance = null;
        CtAuth.getInstance().pendingPreLogin = null;
        CtAuth.getInstance().appId = null;
        CtAuth.getInstance().appKey = null;
    }

    // Once consent is given, the login screen pre-fetches the carrier number with the carrier app info of the config.
    @Test
    public void loginScreenPreFetchesTheCarrierNumber() {
        QuickLoginConfig.getInstance(context).setCt1Info("{\"appId\":\"ct-id\",\"appKey\":\"ct-key\"}");
        ServiceLocator.get(ISetting.class).setAppWaitGrant(false);
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals("ct-id", CtAuth.getInstance().appId);
        assertEquals("ct-key", CtAuth.getInstance().appKey);
        assertNotNull(CtAuth.getInstance().pendingPreLogin);
    }

    @Test
    public void withoutCarrierAppInfoThePreLoginFailsAndRetriesInitLater() {
        List<ErrorInfo> heard = new ArrayList<>();
        PreLoginManager manager = PreLoginManager.getInstance(context, null);
        manager.preLogin(heard::add, 5000);
        assertEquals(1, heard.size());
        assertTrue(heard.get(0).getMsg().contains("电信SDK初始化失败"));
        assertEquals(ErrorInfo.preLoginError.getCode(), heard.get(0).getCode());
        assertNull(CtAuth.getInstance().pendingPreLogin);

        QuickLoginConfig.getInstance(context).setCt1Info("not json");
        manager.preLogin(heard::add, 5000);
        assertEquals(2, heard.size());

        QuickLoginConfig.getInstance(context).setCt1Info("{\"appId\":\"ct-id\",\"appKey\":\"ct-key\"}");
        manager.preLogin(heard::add, 5000);
        assertEquals(2, heard.size());
        assertEquals("ct-id", manager.appId);
        assertNotNull(CtAuth.getInstance().pendingPreLogin);
    }
}
