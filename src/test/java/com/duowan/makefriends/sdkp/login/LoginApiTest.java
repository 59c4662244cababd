/*
 * Tests LoginApi's sign-in, registration, binding and logout flows. AuthCore records each request
 * with its name, arguments and callback. A test finds the latest request by name and calls its
 * callback to play the server's answer. Hydra's sent log shows the RPC login and logout that
 * follow. The Receiver collects login notifications and SMS results into heard, and a Listener set
 * with setEventListener collects what the login screen would be told. startSdks clears the grant
 * wait, starts svc, the common service and the auth core, logs out and reports the svc channel
 * connected. Each test so begins signed out with the channel up; stop unregisters the Receiver and
 * clears the listener.
 */
package com.duowan.makefriends.sdkp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import app.common.core.feedback.data.bean.login.LoginAccount;
import app.common.core.feedback.data.bean.login.LoginResult;
import app.common.core.feedback.pref.PrefLocator;
import app.core.common.data.net.http.response.ApiResult;
import app.core.service.ServiceLocator;
import app.privacy2.PrivacyServer;

import com.duowan.makefriends.common.provider.app.callback.LgBindMobileSuccessNotify;
import com.duowan.makefriends.common.provider.http.bossconfig.IBossConfig;
import com.duowan.makefriends.common.provider.login.api.IAccountManager;
import com.duowan.makefriends.common.provider.login.api.ILogin;
import com.duowan.makefriends.common.provider.login.callback.LoginCallback;
import com.duowan.makefriends.common.provider.sdkmiddleware.api.ILoginSdk;
import com.duowan.makefriends.common.provider.sdkmiddleware.api.ISvc;
import com.duowan.makefriends.framework.rx.Consumer;
import com.duowan.makefriends.common.provider.settings.ISetting;
import com.duowan.makefriends.login.LoginActivity;
import com.duowan.makefriends.main.MainActivity;
import com.duowan.xunyou.R;
import com.hydra.Hydra;
import com.irpcservice.Code;
import com.irpcservice.IRPCService;
import com.yy.platform.loginlite.AuthConfig;
import com.yy.platform.loginlite.AuthCore;
import com.yy.platform.loginlite.IBaseCallBack;
import com.yy.platform.loginlite.ICreditLoginCallback;
import com.yy.platform.loginlite.IThirdLoginCallback;
import com.yy.platform.loginlite.IYYLoginLiteCallback;
import com.yy.platform.loginlite.ThirdInfo;
import com.yy.platform.loginlite.YYInfo;
import com.yy.platform.loginlite.callback.GetCodeCallback;
import com.yy.platform.loginlite.callback.PasswordLoginCallback;
import com.yy.platform.loginlite.callback.SmsLoginCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class LoginApiTest {

    /**
     * Holds strings and LoginResult objects in the order they arrive. A CopyOnWriteArrayList is
     * used because some of them come from background steps.
     */
    private final List<Object> heard = new CopyOnWriteArrayList<>();
    private final Object receiver = new Receiver();

    private class Receiver implements LoginCallback.LoginNotificationCallback, LoginApiCallback.SmsCodeDownCallback {
        @Override
        public void onLoginSucceededNotification() {
            heard.add("loginOk");
        }

        @Override
        public void onLoginFailedNotification(LoginResult loginResult) {
            heard.add(loginResult);
        }

        @Override
        public void onSmsCodeDown(boolean success, int codeType, int resCode, String resDesc) {
            heard.add("sms " + success + " " + resCode);
        }
    }

    /** The SDK start that follows the privacy grant, with nobody signed in and the svc channel up. */
    @Before
    public void startSdks() {
        ServiceLocator.get(ISetting.class).setAppWaitGrant(false);
        ServiceLocator.get(ISvc.class).initSvc();
        ServiceLocator.get(ILoginSdk.class).initCommonService();
        ServiceLocator.get(ILoginSdk.class).initAuthCore(null);
        // Signs out whatever account an earlier test left, so getMyUid starts at 0.
        LoginApi.INSTANCE.logout2();
        // With the svc channel down a login is not sent, as the failed-sign-ins test shows, so it
        // is reported up here.
        Hydra.hydra().deliverConnection(IRPCService.ConnectionState.CONNECTED);
        ServiceLocator.register(receiver);
    }

    @After
    public void stop() {
        ServiceLocator.unregister(receiver);
        // Clears the listener one test sets, so later tests' events don't reach its list.
        LoginApi.INSTANCE.setEventListener(null);
    }

    private static AuthCore auth() {
        return (AuthCore) LoginApi.INSTANCE.getAuthCore();
    }

    private static AuthCore.Request last(String name) {
        // Every match overwrites the last, so the latest request with the name is returned, or
        // null if none was made.
        AuthCore.Request found = null;
        for (AuthCore.Request r : auth().requests) {
            if (r.name.equals(name)) {
                found = r;
            }
        }
        return found;
    }

    // From the login screen's fields and buttons
    @Test
    public void smsCodeThenPhoneLoginSignsTheUserIn() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.login_phone)).setText("13800000001");
        screen.findViewById(R.id.login_send_sms).performClick();
        AuthCore.Request sms = last("getSms");
        // The phone number is sent with the 0086 prefix: 13800000001 becomes 008613800000001.
        assertEquals("008613800000001", sms.args.get(0));
        ((GetCodeCallback) sms.callback).onSuccess(1);
        // Success with the code sent is reported to SmsCodeDownCallback as success true, result 0.
        assertEquals("sms true 0", heard.get(0));

        // Set before the login answer, so the credit AuthCore hands out is the one saved as the
        // account's password.
        auth().credit = "credit-77";
        ((EditText) screen.findViewById(R.id.login_sms_code)).setText("4321");
        screen.findViewById(R.id.login_submit).performClick();
        AuthCore.Request login = last("smsLogin");
        // The SMS code typed on the screen is the second argument of the SMS login.
        assertEquals("4321", login.args.get(1));
        ((SmsLoginCallback) login.callback).onSuccess(2, new YYInfo(77L, false));

        ILogin iLogin = ServiceLocator.get(ILogin.class);
        assertEquals(77L, iLogin.getMyUid());
        assertTrue(ServiceLocator.get(ILoginSdk.class).isLogined());
        assertTrue(heard.contains("loginOk"));
        assertEquals("credit-77", iLogin.getLastLoginAccount().getPassword());
        // The last Hydra call must be the RPC login, with the new uid as its second element.
        List<Object> rpcLogin = Hydra.hydra().sent.get(Hydra.hydra().sent.size() - 1);
        assertEquals("login", rpcLogin.get(0));
        assertEquals(77L, rpcLogin.get(1));
        // The move to MainActivity is posted to the main looper, so it is idled before the next
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thirdPartySignInRegisterBindAndLogout() throws Exception {
        LoginApi.INSTANCE.loginByThirdParty("open-1", "tok", "wechat", "auth-url", true);
        AuthCore.Request third = last("thirdLogin");
        assertEquals("wechat", third.args.get(0));
        // The sixth argument is a JSON string of extra options for the third-party login.
        JSONObject ext = new JSONObject((String) third.args.get(5));
        assertTrue(ext.getBoolean("isVerifyViewEnable"));
        assertEquals("YOUR_WECHAT_APP_ID", ext.getString("thirdAppid"));
        ((IThirdLoginCallback) third.callback).onSuccess(7, new ThirdInfo(88L, true));
        assertEquals(88L, ServiceLocator.get(ILogin.class).getMyUid());

        ServiceLocator.get(ILoginSdk.class).logout();
        assertFalse(ServiceLocator.get(ILoginSdk.class).isLogined());
        assertEquals("logout", auth().requests.get(auth().requests.size() - 1).name);
        // Logout sends exactly one Hydra call, "logout", with no arguments.
        assertEquals(Collections.singletonList("logout"), Hydra.hydra().sent.get(Hydra.hydra().sent.size() - 1));

        List<String> results = new CopyOnWriteArrayList<>();
        // Registered only around the registration, so just its result lands in results and later
        // tests don't reach it.
        LoginApiCallback.RegisterCallback registered = (ok, codeType, resCode, desc) -> results.add("register " + ok + " " + resCode);
        ServiceLocator.register(registered);
        LoginApi.INSTANCE.registerByPhone("13800000004", "1111", "pw");
        ((IYYLoginLiteCallback<?>) last("registerByVerifyCode").callback).onFail(8, 4, 12, "code wrong");
        ServiceLocator.unregister(registered);
        LoginApi.INSTANCE.quickBindMobile("app", 88L, "otp", "ch", "tk", "third", "ip", "cn", Collections.emptyMap(),
                new ILoginSdk.IQuickBindCallBack() {
                    @Override
                    public void onSuccess() {
                        results.add("bound");
                    }

                    @Override
                    public void onFail(int requestId, int codeType, int resCode, String resDesc) {
                        results.add("bindFail " + resCode);
                    }
                });
        ((IBaseCallBack) last("quickBindMobile").callback).onSuccess(9);
        // The order shows registration failed first and the bind then succeeded, with no bindFail.
        assertEquals(Arrays.asList("register false 12", "bound"), results);
    }

    @Test
    public void failedSignInsReachTheListenersWithTheirCodes() {
        List<String> events = new CopyOnWriteArrayList<>();
        LoginApi.INSTANCE.setEventListener(new Listener(events));

        // A server refusal: codes are passed on and nobody is signed in.
        LoginApi.INSTANCE.passwordLogin("user", "pw", false, false);
        ((PasswordLoginCallback) last("passwordLogin").callback).onFail(3, 4, 30, "bad password");
        // The first notification is the refusal's LoginResult, carrying code type 4 and code 30 as
        // sent.
        LoginResult refused = (LoginResult) heard.get(0);
        assertEquals(4, refused.getCodeType());
        assertEquals(30, refused.getCode());
        assertEquals(0L, ServiceLocator.get(ILogin.class).getMyUid());
        assertEquals("fail 4 30", events.get(0));

        // Code types 0 and 1 are no answer from the server: a -1/-1 timeout instead.
        LoginApi.INSTANCE.loginByPhoneAndSmsCode("13800000002", "1");
        ((SmsLoginCallback) last("smsLogin").callback).onFail(4, 1, 99, null);
        LoginResult timeout = (LoginResult) heard.get(1);
        assertEquals(-1, timeout.getCode());
        assertEquals(-1, timeout.getCodeType());
        assertEquals("timeout", events.get(1));

        // Cancel is reported as -101.
        LoginApi.INSTANCE.cancelLogin();
        assertEquals("fail -101 -101", events.get(2));

        // With the svc channel down nothing is sent and the screen is told so.
        Hydra.hydra().deliverConnection(IRPCService.ConnectionState.DISCONNECTED);
        // Taken before the attempt, so an unchanged count proves no request went to AuthCore.
        int before = auth().requests.size();
        LoginApi.INSTANCE.passwordLogin("user", "pw", false, false);
        assertEquals(before, auth().requests.size());
        assertEquals("svcDown", events.get(3));

        // A bind-mobile answer that can't be read fails with 4/7 without signing in.
        LoginApi.INSTANCE.loginWithBindMobileJson("");
        assertEquals("fail 4 7", events.get(4));
        // A web page's bind-mobile answer (UiModule's lgnBindMobileSuccess) signs in with the account it names.
        ServiceLocator.callback(LgBindMobileSuccessNotify.class).onLgBindMobileSuccess("{\"uid\":66,\"credit\":\"bound\"}");
        // The uid 66 named in the JSON becomes the first argument of a credit login.
        assertEquals(66L, last("creditLogin").args.get(0));
    }

    @Test
    public void expiredCreditClearsTheSavedCredential() throws Exception {
        IAccountManager accounts = ServiceLocator.get(IAccountManager.class);
        // The uid is passed as text, "55", and sent to AuthCore as the long 55.
        LoginApi.INSTANCE.loginWithCredit("55", "old-credit");
        assertEquals(55L, last("creditLogin").args.get(0));
        // Save the account as a sign-in would, then the server says the credit is no longer valid.
        LoginAccount account = new LoginAccount(55L);
        account.setPassword("old-credit");
        // Saved before the failure answer so the clearing of its password can be seen below.
        accounts.saveAccount(account);
        ((ICreditLoginCallback) last("creditLogin").callback).onFail(5, 4, 21, "expired");

        // Code 21 on a credit login empties the saved password and marks the user as logged out.
        assertEquals("", ServiceLocator.get(ILogin.class).getLastLoginAccount().getPassword());
        assertTrue(ServiceLocator.get(ILogin.class).hasLogout());
        assertEquals(21, ((LoginResult) heard.get(0)).getCode());
        // The toast is posted by a background step, so toastShown waits for it.
        assertTrue(toastShown("登录凭证失效"));

        // 4/7 asks for the account and password again.
        LoginApi.INSTANCE.passwordLogin("user", "pw", false, false);
        ((PasswordLoginCallback) last("passwordLogin").callback).onFail(10, 4, 7, "retry");
        assertTrue(toastShown("请重新输入账号密码"));
    }

    /** Whether a background step posted this toast to the main thread, waited for. */
    private static boolean toastShown(String text) throws InterruptedException {
        // Up to 100 rounds of 20 ms sleep then idle, about 2 s. The final check gives the answer
        // even if the loop ran out.
        for (int i = 0; i < 100 && !ShadowToast.showedToast(text); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.showedToast(text);
    }

    @Test
    public void noAnswerWithinTwoMinutesIsATimeout() {
        LoginApi.INSTANCE.loginByPhoneAndSmsCode("13800000003", "1");
        // At 119 s nothing has been reported yet. Two more seconds, 121 s in all, pass the
        // two-minute limit, so a LoginResult with code -1 is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertTrue(heard.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(-1, ((LoginResult) heard.get(0)).getCode());

        // An answer before the limit stops the clock.
        heard.clear();
        LoginApi.INSTANCE.loginByPhoneAndSmsCode("13800000003", "1");
        ((SmsLoginCallback) last("smsLogin").callback).onFail(6, 4, 30, "no");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals(1, heard.size());

        // Signed in, but the svc channel is not up again within 30 s: it is reported lost.
        LoginApi.INSTANCE.loginByPhoneAndSmsCode("13800000003", "1");
        // The channel goes down before the success answer. 31 s is past the 30 s wait, so the svc
        // connection LiveData is expected false.
        Hydra.hydra().deliverConnection(IRPCService.ConnectionState.DISCONNECTED);
        ((SmsLoginCallback) last("smsLogin").callback).onSuccess(7, new YYInfo(5L, false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(Boolean.FALSE, ServiceLocator.get(ISvc.class).getLiveDataSvcConnect().getValue());
    }

    // The config server's answers reach the auth SDK, Hydra and login retry; a key it refuses leaves risk off
    @Test
    public void remoteConfigReachesTheAuthSdkAndHydra() throws Exception {
        // Answers keyed by request path. Removing a key later makes answers::get give null for
        // that path, which the test treats as a refusal.
        Map<String, String> answers = new ConcurrentHashMap<>();
        answers.put("/config/yidun_config", "{\"switch\":true,\"async\":true,\"remoteJson\":\"{r:1}\"}");
        answers.put("/config/HydraConfig", "{\"isUseCommonGSLB\":false,\"isUseDataCompress\":true}");
        answers.put("/config/loginTimeoutReport", "{\"isReport\":true}");
        try (PrivacyServer server = new PrivacyServer(answers::get)) {
            // LoginApi asks once a process, at its start, before this server was up; the test asks as it does.
            askConfig("yidun_config", RiskConfigConsumer.INSTANCE);
            askConfig("HydraConfig", HydraConfigConsumer.INSTANCE);
            askConfig("loginTimeoutReport", ReportConfigConsumer.INSTANCE);
            // awaitMain waits until all three answers have taken effect: login retry on,
            // compression on and the risk check on.
            assertTrue(PrivacyServer.awaitMain(() -> LoginApi.INSTANCE.getLoginRetry$xunyou()
                    && PrefLocator.get(HydraPref.class).isZipEnabled() && PrefLocator.get(RiskPref.class).isYiDunEnabled()));

            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
            // initAuthCore again so the auth config is built from the new prefs and the hdid from
            // the ANDROID_ID set just before.
            ServiceLocator.get(ILoginSdk.class).initAuthCore(null);
            assertEquals("device-1", auth().hdid);
            AuthConfig config = auth().config;
            assertTrue(config.enableYiDun);
            assertTrue(config.yiDunAsync);
            assertEquals("{r:1}", config.riskRemoteSettings);
            // isUseCommonGSLB false in the Hydra answer turns isGlsbEnabled off.
            assertFalse(PrefLocator.get(HydraPref.class).isGlsbEnabled());

            // With retry on, a refused RPC login (token check failed) is sent once more, then given up.
            List<Boolean> results = new CopyOnWriteArrayList<>();
            // The callback is a Kotlin function, so it returns Unit.INSTANCE after recording
            // whether login succeeded.
            LoginApi.INSTANCE.login(true, ok -> {
                results.add(ok);
                return Unit.INSTANCE;
            });
            List<Object> first = lastRpc();
            ((IRPCService.ILoginFailed) first.get(4)).onCallback(new Code(2002, "token"));
            List<Object> second = lastRpc();
            assertNotSame(first, second);
            assertEquals("login", second.get(0));
            ((IRPCService.ILoginFailed) second.get(4)).onCallback(new Code(2002, "token"));
            // The second 2002 refusal is given up on, so the callback runs exactly once, with
            // false.
            assertEquals(Collections.singletonList(false), results);

            // The server refuses the risk config: everything off.
            answers.remove("/config/yidun_config");
            askConfig("yidun_config", RiskConfigConsumer.INSTANCE);
            assertTrue(PrivacyServer.awaitMain(() -> !PrefLocator.get(RiskPref.class).isYiDunEnabled()));
            ServiceLocator.get(ILoginSdk.class).initAuthCore(null);
            assertFalse(auth().config.enableYiDun);
            // With the risk config refused, the auth config's remote settings are the empty
            // string.
            assertEquals("", auth().config.riskRemoteSettings);
        }
    }

    private static void askConfig(String key, Consumer<ApiResult<JSONObject>> consumer) {
        // Errors from the config request go to ConfigErrorConsumer, answers to the given consumer.
        ServiceLocator.get(IBossConfig.class).getXhAppConfig(key, JSONObject.class, null).subscribe(consumer, ConfigErrorConsumer.INSTANCE);
    }

    private static List<Object> lastRpc() {
        return Hydra.hydra().sent.get(Hydra.hydra().sent.size() - 1);
    }

    @Test
    public void riskPcidIsFetchedInTheBackgroundThenServed() throws Exception {
        // The pcid is set on AuthCore's risk object before login state 0 is set. The first
        // getRiskPcid then returns the empty string at once, and the loop waits up to about 2 s
        // for state 2 before expecting pcid-1.
        auth().risk.pcid = "pcid-1";
        LoginApi.INSTANCE.setLoginState$xunyou(0);
        assertEquals("", LoginApi.INSTANCE.getRiskPcid());
        for (int i = 0; i < 100 && LoginApi.INSTANCE.getLoginState$xunyou() != 2; i++) {
            Thread.sleep(20);
        }
        assertEquals("pcid-1", LoginApi.INSTANCE.getRiskPcid());
    }

    /**
     * Records each event the login screen would get as short text, with codes for failures, in
     * arrival order.
     */
    private static final class Listener implements LoginApi.LoginEventListener {
        private final List<String> events;

        Listener(List<String> events) {
            this.events = events;
        }

        @Override
        public void onSvcNotConnected() {
            events.add("svcDown");
        }

        @Override
        public void onLoginSuccess(app.common.core.sdk.config.event.ILoginEvent event) {
            events.add("ok");
        }

        @Override
        public void onLoginFail(int codeType, int resCode, String resDesc) {
            events.add("fail " + codeType + " " + resCode);
        }

        @Override
        public void onLoginTimeout() {
            events.add("timeout");
        }
    }
}
