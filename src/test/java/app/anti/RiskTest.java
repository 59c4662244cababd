/*
 * Drives the risk module through the login SDK under Robolectric. Before each test, startSdks
 * clears the recorded requests and then starts the services, so a test sees only what this start
 * and the test itself sent. The verify tests open the native SMS screen from a challenge and
 * submit a code through its recorded verify call. They read the outcome from heard or from
 * login-failure notifications. The request tests answer the recorded RPC callbacks by hand and
 * check the pcid, the decrypt helper and the codes passed to onFail.
 */
package app.anti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.duowan.makefriends.common.provider.sdkmiddleware.api.ILoginSdk;
import com.duowan.makefriends.common.provider.sdkmiddleware.api.ISvc;
import com.duowan.makefriends.room.RoomServer;
import com.duowan.makefriends.sdkp.login.LoginApi;
import com.hydra.Hydra;
import com.irpcservice.Code;
import com.irpcservice.IRPCService;
import com.irpcservice.Message;
import com.irpcservice.ServiceId;
import com.platform.riskcontrol.sdk.core.IVerifyResult;
import com.platform.riskcontrol.sdk.core.anti.network.IAntiResponse;
import com.platform.riskcontrol.sdk.core.anti.proto.pcid.AntiGetPcid;
import com.platform.riskcontrol.sdk.core.ui.NativeActivity;
import com.duowan.makefriends.common.provider.login.api.ILogin;
import com.duowan.makefriends.common.provider.login.callback.LoginCallback;
import com.yy.platform.loginlite.AuthCore;
import com.yy.platform.loginlite.NextVerify;
import com.yy.platform.loginlite.YYInfo;
import com.yy.platform.loginlite.callback.SmsLoginCallback;
import com.yy.platform.loginlite.Risk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.anti.request.GetPcidHwRequest;
import app.common.core.feedback.data.bean.login.LoginResult;
import app.anti.request.YiDunTokenReport;
import app.core.service.ServiceLocator;
import rc.sdk.core.internal.impl.NativeVerifyImpl;
import rc.sdk.core.internal.impl.model.VerifyResult;

/** The risk module as the login start joins it (pcid request, SMS verification screen) and its request rules. */
@RunWith(RobolectricTestRunner.class)
public class RiskTest {

    /**
     * JSON with cainfo and extjson nested as JSON strings; the tests expect uid 42 and appid app9
     * from extjson to reach the screen's intent and request.
     */
    private static final String CHALLENGE = "{\"cainfo\":\"{\\\"h5mode\\\":\\\"0\\\",\\\"methods\\\":1,\\\"h5modeval\\\":\\\"\\\","
            + "\\\"type\\\":\\\"sms\\\",\\\"reqstate\\\":\\\"s\\\"}\",\"extjson\":\"{\\\"appId\\\":\\\"app9\\\",\\\"deviceId\\\":\\\"d\\\","
            + "\\\"ip\\\":\\\"1\\\",\\\"lang\\\":\\\"zh\\\",\\\"purpose\\\":\\\"login\\\",\\\"uid\\\":\\\"42\\\"}\",\"uiheight\":200,\"uiwidth\":300,\"rid\":3}";

    /**
     * Each verify callback is stored as result, a space, then code, so an empty result reads "
     * -1".
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    /** The login SDK start (risk on), with the requests it sent recorded from scratch. */
    @Before
    public void startSdks() {
        // Clears requests recorded by earlier tests before this start sends new ones.
        Hydra.hydra().sent.clear();
        ServiceLocator.get(ISvc.class).initSvc();
        ServiceLocator.get(ILoginSdk.class).initCommonService();
        // The pcid test reads the request sent during this start; it does not send one itself.
        ServiceLocator.get(ILoginSdk.class).initAuthCore(null);
    }

    private static Risk risk() {
        // Casts the login SDK's auth core to AuthCore to reach its risk object.
        return ((AuthCore) LoginApi.INSTANCE.getAuthCore()).getRisk();
    }

    /**
     * Fails the test if the RiskHelper executor does not run a queued task within five seconds;
     * called after sendRequest.
     */
    private static void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        RiskHelper.getExecutor().execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private static Message body(byte[] data) {
        // Wraps raw bytes as a pb-typed RPC message with empty headers, the shape the recorded
        // success callbacks take.
        return new Message("", new Message.Body(data, "pb"), "t", new HashMap<>());
    }

    /** Opens the verify screen for CHALLENGE through the risk module, results going to heard. */
    private ActivityController<NativeActivity> openVerify() {
        IVerifyResult<String> callback = (result, code) -> heard.add(result + " " + code);
        risk().showVerifyViewWithInfoString(CHALLENGE, callback);
        // The risk module starts the screen through the application, so the started intent is read
        // from there.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NativeActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(NativeActivity.class, started).setup();
    }

    private static NativeVerifyImpl.Call submit(NativeActivity screen) {
        screen.codeEdit.setText("1234");
        screen.verifyButton.performClick();
        // The screen records its verify calls; index 0 is the SMS verify made by this submit, and
        // args[2] holds the typed code.
        NativeVerifyImpl.Call call = ((NativeVerifyImpl) screen.nativeVerify).calls.get(0);
        assertEquals("verifySms", call.name);
        assertEquals("1234", call.args.get(2));
        return call;
    }

    private static void idle() {
        // Runs pending main-looper work; the tests call it after destroying a screen and before
        // reading results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The app's verify entry opens the SMS screen; pass → 0, close → -1, fail then close → -1, "" → -3
    @Test
    public void verifyScreenReportsPassCancelAndFailure() {
        // The app's own entry must start the same screen, passing the uid and appid taken from the
        // challenge.
        LoginApi.INSTANCE.showVerifyView(CHALLENGE);
        Intent fromApp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NativeActivity.class.getName(), fromApp.getComponent().getClassName());
        assertEquals(42L, fromApp.getLongExtra("yyuid", 0L));
        assertEquals("app9", fromApp.getStringExtra("appid"));

        ActivityController<NativeActivity> passed = openVerify();
        assertEquals("42", passed.get().request.uid);
        VerifyResult ok = new VerifyResult();
        ok.verifyCode = "vc-1";
        submit(passed.get()).result.onSuccess(ok);
        // A pass finishes the screen by itself; the test still destroys it before idling.
        assertTrue(passed.get().isFinishing());
        passed.pause().stop().destroy();
        idle();
        // A pass reports the verify code with code 0.
        assertEquals(List.of("vc-1 0"), heard);

        heard.clear();
        openVerify().pause().stop().destroy();
        idle();
        // Closing without submitting reports an empty result and -1.
        assertEquals(List.of(" -1"), heard);

        heard.clear();
        ActivityController<NativeActivity> failed = openVerify();
        // A failed submit followed by closing is reported only as the close: empty result, -1.
        submit(failed.get()).result.onFail(7, "wrong code");
        failed.pause().stop().destroy();
        idle();
        assertEquals(List.of(" -1"), heard);

        heard.clear();
        // An empty challenge is refused at once with -3, and no screen is started.
        risk().showVerifyViewWithInfoString("", (result, code) -> heard.add(result + " " + code));
        assertEquals(List.of(" -3"), heard);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // A login answer asking for verification opens the verify screen; a pass lets the login go
    // on, a closed screen ends it
    @Test
    public void loginAskingForVerificationGoesOnWithItsResult() {
        List<Object> failed = new CopyOnWriteArrayList<>();
        LoginCallback.LoginNotificationCallback receiver = new LoginCallback.LoginNotificationCallback() {
            @Override
            public void onLoginSucceededNotification() {
            }

            @Override
            public void onLoginFailedNotification(LoginResult loginResult) {
                failed.add(loginResult.getDesc());
            }
        };
        // Registered so that login-failure notifications reach it; the finally block unregisters
        // it so later tests don't receive them.
        ServiceLocator.register(receiver);
        try {
            Hydra.hydra().deliverConnection(IRPCService.ConnectionState.CONNECTED);
            LoginApi.INSTANCE.loginByPhoneAndSmsCode("13800000005", "1234");
            // The SMS login's callback is taken from the AuthCore records and answered by hand.
            SmsLoginCallback login = (SmsLoginCallback) lastRequest("smsLogin").callback;
            // A next-verify answer carrying CHALLENGE must open the verify screen.
            login.onNextVerify(1, 300, "verify", new NextVerify(CHALLENGE));
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ActivityController<NativeActivity> passed = Robolectric.buildActivity(NativeActivity.class, started).setup();
            VerifyResult ok = new VerifyResult();
            ok.verifyCode = "vc-2";
            submit(passed.get()).result.onSuccess(ok);
            passed.pause().stop().destroy();
            idle();
            // A passed verification must not end the login as a failure.
            assertTrue(failed.isEmpty());
            // The login's success then sets the current uid to 42.
            login.onSuccess(2, new YYInfo(42L, false));
            assertEquals(42L, ServiceLocator.get(ILogin.class).getMyUid());

            LoginApi.INSTANCE.loginByPhoneAndSmsCode("13800000005", "1234");
            ((SmsLoginCallback) lastRequest("smsLogin").callback).onNextVerify(3, 300, "verify", new NextVerify(CHALLENGE));
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Closing the screen without verifying must end the second login with exactly one
            // failure notification.
            Robolectric.buildActivity(NativeActivity.class, started).setup().pause().stop().destroy();
            idle();
            assertEquals(List.of("验证未通过"), failed);
        } finally {
            ServiceLocator.unregister(receiver);
        }
    }

    /**
     * The last recorded AuthCore request with this name, or null if there is none; a later match
     * replaces an earlier one.
     */
    private static AuthCore.Request lastRequest(String name) {
        AuthCore.Request found = null;
        for (AuthCore.Request r : ((AuthCore) LoginApi.INSTANCE.getAuthCore()).requests) {
            found = r.name.equals(name) ? r : found;
        }
        return found;
    }

    // The pcid the anti-abuse task hands back is AES/CBC data under a zero IV
    @Test
    public void aesDecryptReadsCbcData() throws Exception {
        // Round trip: the JDK cipher encrypts with the same key and IV, and aesDecrypt must return
        // the original text.
        byte[] key = RiskHelper.padLeft("k", 16, "0").getBytes();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        assertEquals("pcid-9", new String(RiskHelper.aesDecrypt(key, cipher.doFinal("pcid-9".getBytes()))));
    }

    // The start's pcid request and its reply; RPC failure, unparseable reply and a null token reach onFail
    @Test
    public void pcidRequestAndRequestFailures() throws Exception {
        // The pcid request sent during the start; its recorded arguments hold the success callback
        // at 2 and the failure callback at 3.
        List<Object> sent = RoomServer.latest("AntiGetPcidReqHw");
        assertNotNull(sent);
        byte[] reply = AntiGetPcid.Response.newBuilder().setResult(0).setPcid("pc-7").build().toByteArray();
        ((IRPCService.IRPCSuccess) sent.get(2)).onCallback(1L, new ServiceId("", "AntiGetPcidReqHw"), body(reply));
        // A result-0 reply carrying a pcid stores that pcid on the risk object.
        assertEquals("pc-7", risk().getPcid());

        List<String> fails = new CopyOnWriteArrayList<>();
        IAntiResponse<Object> response = new IAntiResponse<Object>() {
            @Override
            public void onFail(int errCode, String errMsg, long timeStamp) {
                fails.add(errCode + "@" + timeStamp);
            }

            @Override
            public void onSuccess(int timeCost, String msg, Object ret, long timeStamp) {
                fails.add("success");
            }
        };
        IAntiResponse raw = response;
        // Sends a new pcid request with timestamp 55; drain gives the executor time to send it
        // before its callbacks are answered.
        new GetPcidHwRequest("0", "0", null).setSenderType(1).setRpcSender(Hydra.hydra()).sendRequest(55L, "me", raw);
        drain();
        ((IRPCService.IRPCFailed) RoomServer.latest("AntiGetPcidReqHw").get(3))
                .onCallback(2L, new ServiceId("", "AntiGetPcidReqHw"), new Code(503, "down"), null);
        ((IRPCService.IRPCSuccess) RoomServer.latest("AntiGetPcidReqHw").get(2))
                .onCallback(3L, new ServiceId("", "AntiGetPcidReqHw"), body(new byte[0]));
        // The RPC failure passes its 503 on, and an empty reply body ends in 20102; both report
        // the request's 55.
        assertEquals(List.of("503@55", "20102@55"), fails);

        fails.clear();
        new YiDunTokenReport("0", "sub", "dev", "p2", "0", 1L, 1L, 0, null, "login", "")
                .setSenderType(1).setRpcSender(Hydra.hydra()).sendRequest(56L, "me", raw);
        drain();
        assertEquals(1, fails.size());
        // A token report built with a null token fails with 20900 and sends no upload request.
        assertTrue(fails.get(0).startsWith("20900@"));
        assertNull(RoomServer.latest("uploadYiDunToken"));
    }
}
