/*
 * Runs the app's sign-in path under Robolectric. The splash screen leads to LoginActivity, whose
 * consent dialog comes before the auth SDK start and before later sign-in steps. Network state and
 * kick-offs are pushed through Hydra.hydra(). SMS and login requests are read from the requests
 * list of the AuthCore held by LoginApi and answered by invoking their stored callbacks. Toasts
 * and dialogs are read from Robolectric's shadows. A third test starts from a signed-in uid and a
 * PrivacyServer answering with changed terms, and checks that refusing them signs out.
 */
package com.duowan.makefriends.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.duowan.makefriends.common.provider.login.api.ILogin;
import com.duowan.makefriends.common.provider.settings.ISetting;
import com.duowan.makefriends.main.MainActivity;
import com.duowan.makefriends.prelogin.SplashActivity;
import com.duowan.makefriends.sdkp.login.LoginApi;
import com.duowan.xunyou.R;
import com.hydra.Hydra;
import com.irpcservice.IRPCService;
import com.yy.platform.loginlite.AuthCore;
import com.yy.platform.loginlite.IAuthCore;
import com.yy.platform.loginlite.YYInfo;
import com.yy.platform.loginlite.callback.GetCodeCallback;
import com.yy.platform.loginlite.callback.SmsLoginCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.core.service.ServiceLocator;
import app.privacy2.PrivacyServer;

/** A first start as a new user tries it: from the launcher to the login screen's consent and fields. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** Lets the main looper and the background executor finish what was posted. */
    private static void settle() throws InterruptedException {
        // Ten rounds of advancing the main looper clock by 500 ms and sleeping 30 ms. Delayed
        // posts up to about five seconds fire, and work on other threads has time to post back.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(30);
        }
    }

    private static String nextScreen(Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Returns null when nothing was started, so a missing navigation fails the equality check
        // instead of throwing.
        return next == null ? null : next.getComponent().getClassName();
    }

    /** A fresh install started from the launcher, offline, up to the login screen it lands on. */
    private static LoginActivity fromLauncher() throws InterruptedException {
        // Starting disconnected is what makes the first submit report that the network is down.
        Hydra.hydra().deliverConnection(IRPCService.ConnectionState.DISCONNECTED);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    private static AuthCore.Request last(String name) {
        AuthCore.Request found = null;
        for (AuthCore.Request r : ((AuthCore) LoginApi.INSTANCE.getAuthCore()).requests) {
            // Keeps the last request with this name, so a repeated action is answered through its
            // newest callback.
            found = r.name.equals(name) ? r : found;
        }
        return found;
    }

    private static String toast() {
        // Idles first so a toast posted to the main thread is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    // Consent, SDK start, an offline sign-in told the network is down, refusals shown with their reason, sign-in by phone + SMS code, then a kick-off
    @Test
    public void freshInstallConsentsThenSignsInByPhoneAndSmsCode() throws Exception {
        // Kept to show that agreeing installs a different AuthCore.
        IAuthCore before = LoginApi.INSTANCE.getAuthCore();
        LoginActivity screen = fromLauncher();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // msg_box_button agrees; msg_box_button2 declines, as the second test uses.
        consent.findViewById(R.id.msg_box_button).performClick();
        settle();
        assertFalse(ServiceLocator.get(ISetting.class).isAppWaitGrant());
        assertNotNull(LoginApi.INSTANCE.getAuthCore());
        assertNotSame(before, LoginApi.INSTANCE.getAuthCore());
        screen.findViewById(R.id.login_submit).performClick();
        // A submit while disconnected is answered with the network toast.
        assertEquals("网络不可用，请检查网络设置", toast());
        Hydra.hydra().deliverConnection(IRPCService.ConnectionState.CONNECTED);

        ((EditText) screen.findViewById(R.id.login_phone)).setText("13800000008");
        screen.findViewById(R.id.login_send_sms).performClick();
        ((GetCodeCallback) last("getSms").callback).onFail(1, 4, 5, "发送太频繁");
        assertEquals("发送太频繁", toast());
        screen.findViewById(R.id.login_send_sms).performClick();
        ((GetCodeCallback) last("getSms").callback).onSuccess(2);

        EditText code = screen.findViewById(R.id.login_sms_code);
        code.setText("0000");
        screen.findViewById(R.id.login_submit).performClick();
        ((SmsLoginCallback) last("smsLogin").callback).onFail(3, 4, 10, "验证码错误");
        assertEquals("验证码错误", toast());
        code.setText("4321");
        screen.findViewById(R.id.login_submit).performClick();
        // Argument 1 of smsLogin is the code typed last, 4321, not the rejected 0000.
        assertEquals("4321", last("smsLogin").args.get(1));
        ((SmsLoginCallback) last("smsLogin").callback).onSuccess(4, new YYInfo(91L, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(91L, ServiceLocator.get(ILogin.class).getMyUid());
        assertEquals(MainActivity.class.getName(), nextScreen(screen));

        Robolectric.buildActivity(MainActivity.class).setup();
        // A kick-off for uid 91 while MainActivity exists shows the server's reason as a toast.
        Hydra.hydra().deliverKickoff(1, "已在其他设备登录", 91L);
        assertEquals("已在其他设备登录", toast());
    }

    // Declining keeps the screen as it is; a sign-in step asks again and goes on once agreed
    @Test
    public void declinedConsentIsAskedAgainBeforeTheFirstStep() throws Exception {
        LoginActivity screen = fromLauncher();
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.msg_box_button2).performClick();
        settle();
        assertFalse(consent.isShowing());
        assertFalse(screen.isFinishing());
        // Declining leaves the app still waiting for the grant.
        assertTrue(ServiceLocator.get(ISetting.class).isAppWaitGrant());

        ((EditText) screen.findViewById(R.id.login_phone)).setText("13800000009");
        screen.findViewById(R.id.login_send_sms).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // The second ask is a newly built dialog, not the first one shown again.
        assertNotSame(consent, again);
        assertEquals("同意并继续", ((TextView) again.findViewById(R.id.msg_box_button)).getText().toString());
        again.findViewById(R.id.msg_box_button).performClick();
        settle();
        assertFalse(ServiceLocator.get(ISetting.class).isAppWaitGrant());
        // The phone number reaches the SDK with a 0086 prefix: 13800000009 becomes
        // 008613800000009.
        assertEquals("008613800000009", last("getSms").args.get(0));
    }

    // The main screen is the app's base activity: refusing a privacy change there signs out to the login screen
    @Test
    public void refusingAPrivacyChangeOnTheMainScreenSignsOut() throws Exception {
        ServiceLocator.get(ILogin.class).setMyUid(42L);
        // The changed terms carry exitIfDisagree false; the test expects a refusal to sign out and
        // open the login screen.
        try (PrivacyServer server = new PrivacyServer(
                "{\"data\":{\"releaseTime\":5000,\"changeContent\":\"<p>new terms</p>\",\"exitIfDisagree\":false}}")) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            settle();
            // msg_box_button2 is pressed on two successive latest dialogs, and sign-out is checked
            // only after the second.
            ShadowDialog.getLatestDialog().findViewById(R.id.msg_box_button2).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.msg_box_button2).performClick();
            assertFalse(ServiceLocator.get(ILogin.class).isUserLogin());
            assertEquals(LoginActivity.class.getName(), nextScreen(main));
        }
    }
}
