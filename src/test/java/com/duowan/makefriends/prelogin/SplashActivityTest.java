/*
 * Robolectric tests of where the splash screen routes: to the login screen, to the main screen or
 * nowhere. The route depends on the signed-in uid, a saved returning account, the auto-login
 * outcome, the crash count, the privacy grant and a cached ad. start builds and resumes the
 * activity, and settle gives posted and background work time to finish. nextScreen then takes the
 * class name of the next started activity. Tests seed state before start through ServiceLocator
 * services, PrefLocator prefs, shared preferences or XunyouApplication's start-up calls. The
 * @After method resets a static flag that would otherwise carry over into later tests.
 */
package com.duowan.makefriends.prelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.duowan.makefriends.XunyouApplication;
import com.duowan.makefriends.common.provider.login.api.ILogin;
import com.duowan.makefriends.common.provider.sdkmiddleware.api.ILoginSdk;
import com.duowan.makefriends.room.RoomChatActivity;
import com.duowan.makefriends.common.provider.settings.ISetting;
import com.duowan.makefriends.sdkp.login.LoginApi;
import com.duowan.makefriends.login.LoginActivity;
import com.duowan.makefriends.login.LoginPref;
import com.duowan.makefriends.main.MainActivity;
import com.duowan.makefriends.sdkwrapper.SdkWrapper;
import com.duowan.xunyou.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import com.hydra.Hydra;
import com.irpcservice.IRPCService;
import com.yy.platform.loginlite.AuthCore;
import com.yy.platform.loginlite.ICreditLoginCallback;
import com.yy.platform.loginlite.YYInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.io.FileOutputStream;
import java.time.Duration;

import app.common.core.feedback.pref.PrefLocator;
import app.core.service.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * setup runs create, start and resume. Without settle, routing that the splash posts or hands
     * to other threads would not have happened yet.
     */
    private static SplashActivity start(Intent intent) throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        settle();
        return splash;
    }

    /**
     * Ten rounds each advance the looper by 500 ms and sleep 30 ms of real time. That totals 5 s
     * of looper time and about 300 ms of wall time, so work on other threads can post back.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(30);
        }
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees the following start.
     * A null return means nothing further was started.
     */
    private static String nextScreen(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    // After a logout the next start goes to the login screen, and no auto-login is left
    @Test
    public void routesByWhetherSomeoneIsSignedIn() throws Exception {
        SplashActivity splash = start(null);
        assertEquals(LoginActivity.class.getName(), nextScreen(splash));
        assertTrue(splash.isFinishing());

        // Setting uid 42 in ILogin is enough for the next start to route to the main screen.
        ServiceLocator.get(ILogin.class).setMyUid(42L);
        assertEquals(MainActivity.class.getName(), nextScreen(start(null)));

        ServiceLocator.get(ILoginSdk.class).logout();
        // After logout the next start goes back to login, and hasLogout reports that the logout
        // was recorded.
        assertEquals(LoginActivity.class.getName(), nextScreen(start(null)));
        assertTrue(ServiceLocator.get(ILogin.class).hasLogout());
    }

    /** A returning user at process start; the credit login waits for the svc connection, however late. */
    @Test
    public void returningUserIsSignedInAtProcessStartAndGoesToTheMainScreen() throws Exception {
        startReturningUserOffline();
        SplashActivity splash = start(null);
        // Even 25 s of looper time while the svc channel is down leaves the splash waiting, so
        // nothing has been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertNull(nextScreen(splash));

        // The credit login is sent only once CONNECTED is delivered, and it carries the saved uid
        // 7 and credit.
        Hydra.hydra().deliverConnection(IRPCService.ConnectionState.CONNECTED);
        AuthCore.Request credit = lastCreditLogin();
        assertEquals(Arrays.asList(7L, "credit"), credit.args);
        ((ICreditLoginCallback) credit.callback).onSuccess(1, new YYInfo(7L, false));
        // A successful credit login followed by the LOGED_IN state lets the splash, still waiting,
        // route to the main screen.
        Hydra.hydra().deliverState(IRPCService.State.LOGED_IN);
        settle();
        assertEquals(MainActivity.class.getName(), nextScreen(splash));
    }

    /** A failed auto-login is kept, so the next splash start goes straight to the login screen. */
    @Test
    public void failedAutoLoginSendsTheNextStartToTheLoginScreen() throws Exception {
        startReturningUserOffline();
        Hydra.hydra().deliverConnection(IRPCService.ConnectionState.CONNECTED);
        ((ICreditLoginCallback) lastCreditLogin().callback).onFail(1, 4, 30, "refused");
        settle();
        assertEquals(LoginActivity.class.getName(), nextScreen(start(null)));
    }

    /** A returning user who starts offline and stays so reaches the login screen when the login times out. */
    @Test
    public void offlineAutoLoginTimesOutToTheLoginScreen() throws Exception {
        startReturningUserOffline();
        SplashActivity splash = start(null);
        // Two minutes of looper time with no connection runs the login out, and the splash routes
        // to login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        settle();
        assertEquals(LoginActivity.class.getName(), nextScreen(splash));
    }

    /** Process start for a granted returning user (account 7 saved) while the svc channel is down. */
    private static void startReturningUserOffline() {
        // Clearing the wait-for-grant flag lets startSdks go ahead instead of waiting on the
        // privacy dialog.
        ServiceLocator.get(ISetting.class).setAppWaitGrant(false);
        PrefLocator.get(LoginPref.class).setLastLoginUid(7L);
        PrefLocator.get(LoginPref.class).setLastLoginCredit("credit");
        // Delivering DISCONNECTED before the SDKs start keeps the credit login pending until a
        // connection is delivered.
        Hydra.hydra().deliverConnection(IRPCService.ConnectionState.DISCONNECTED);
        XunyouApplication.startSdks();
        XunyouApplication.startSignIn();
    }

    /**
     * Walks every recorded AuthCore request and keeps the last one named creditLogin. Returns null
     * when there is none.
     */
    private static AuthCore.Request lastCreditLogin() {
        AuthCore.Request credit = null;
        for (AuthCore.Request r : ((AuthCore) LoginApi.INSTANCE.getAuthCore()).requests) {
            credit = "creditLogin".equals(r.name) ? r : credit;
        }
        return credit;
    }

    /** The start-up login's flag outlives this test's Application, as statics do under Robolectric. */
    @After
    public void forgetStartupLogin() throws Exception {
        // The field is private, so reflection with setAccessible is used to write false on the
        // SdkWrapper instance.
        Field autoLogin = SdkWrapper.class.getDeclaredField("autoLogin");
        autoLogin.setAccessible(true);
        autoLogin.setBoolean(SdkWrapper.instance(), false);
    }

    @Test
    public void broughtToFrontWithoutPushOnlyFinishes() throws Exception {
        // A start flagged FLAG_ACTIVITY_BROUGHT_TO_FRONT, with no push data in the intent,
        // finishes the splash and starts nothing.
        Intent intent = new Intent(context, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        SplashActivity splash = start(intent);
        assertTrue(splash.isFinishing());
        assertNull(nextScreen(splash));
    }

    @Test
    public void crashLimitShowsMessageAndItsButtonEndsTheProcess() throws Exception {
        // A count of 3 in the CrashCounter preferences makes the splash show the limit message
        // instead of routing.
        context.getSharedPreferences("CrashCounter", Context.MODE_PRIVATE).edit().putInt("count", 3).commit();
        SplashActivity splash = start(null);
        Dialog box = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.kl_check_debug_crash_over_limit_error),
                ((TextView) box.findViewById(R.id.msg_box_text)).getText().toString());
        assertNull(nextScreen(splash));
        box.findViewById(R.id.msg_box_button).performClick();
        // ShadowProcess records killProcess calls, so this confirms the button ended the current
        // pid.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** The process of a start that follows too many crashes in a row. */
    public static class AfterCrashes extends XunyouApplication {
        @Override
        public void onCreate() {
            getSharedPreferences("CrashCounter", Context.MODE_PRIVATE).edit().putInt("count", 3).commit();
            super.onCreate();
        }
    }

    // The count that refuses the start outlives the 10 s after the crash report starts
    @Test
    @Config(application = AfterCrashes.class)
    public void crashLimitAtProcessStartIsKept() throws Exception {
        assertEquals("异常退出次数过多，请尝试重新安装", ShadowToast.getTextOfLatestToast());
        // The 11 s idle runs past the 10 s after the crash report starts, yet the later start
        // still shows the dialog and routes nowhere.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        SplashActivity splash = start(null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextScreen(splash));
    }

    @Test
    public void returningUserWaitingForGrantIsAskedAndAcceptStartsTheSdks() throws Exception {
        // Unlike startReturningUserOffline, this leaves the wait-for-grant flag set, so the splash
        // asks first.
        SplashActivity splash = startReturningUser();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(nextScreen(splash));

        // Accepting clears the flag and starts the SDKs, which is why the auth core exists
        // afterwards.
        dialog.findViewById(R.id.msg_box_button).performClick();
        settle();
        assertFalse(ServiceLocator.get(ISetting.class).isAppWaitGrant());
        assertNotNull(LoginApi.INSTANCE.getAuthCore());
    }

    @Test
    public void declinedPrivacyGoesOnToTheLoginScreenWithoutSdks() throws Exception {
        SplashActivity splash = startReturningUser();
        // Declining takes two clicks on button2, each made on whichever dialog is latest, so a
        // second box follows the first.
        ShadowDialog.getLatestDialog().findViewById(R.id.msg_box_button2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.msg_box_button2).performClick();
        settle();
        assertEquals(LoginActivity.class.getName(), nextScreen(splash));
        // The flag stays set after declining, so the SDKs stay off while the user still reaches
        // login.
        assertTrue(ServiceLocator.get(ISetting.class).isAppWaitGrant());
    }

    private static SplashActivity startReturningUser() throws InterruptedException {
        PrefLocator.get(LoginPref.class).setLastLoginUid(7L);
        PrefLocator.get(LoginPref.class).setLastLoginCredit("credit");
        return start(null);
    }

    /** Leaves a 3 s ad with an image in the ad cache, as a server reply would have. */
    private void cacheAd(int action, String params) throws Exception {
        // A 4x4 PNG in the cache dir gives the ad a file URI that actually loads.
        File image = new File(context.getCacheDir(), "ad.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The ad config is stored as JSON under ad_config in the PreLoginModel preferences. It
        // holds a 3 s timeout, a test enable flag, and an action whose actionParams the click
        // uses.
        context.getSharedPreferences("PreLoginModel", Context.MODE_PRIVATE).edit().putString("ad_config",
                "{\"imgUrl\":\"" + image.toURI() + "\",\"timeout\":3,\"advEnableForTest\":true,"
                        + "\"action\":" + action + ",\"actionParams\":\"" + params + "\"}").commit();
    }

    @Test
    public void cachedAdIsShownAndItsUrlOpensOnClick() throws Exception {
        cacheAd(1, "https://example.invalid/ad");
        SplashActivity splash = start(null);
        ViewGroup root = splash.findViewById(R.id.root);
        // The ad image is the root layout's first child, and adImageReady confirms it loaded from
        // the cached file.
        ImageView ad = (ImageView) root.getChildAt(0);
        assertTrue(splash.adImageReady);

        ad.performClick();
        Intent opened = null;
        // Drains every started intent and keeps the last ACTION_VIEW, skipping the splash's own
        // route to another screen.
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(next.getAction())) {
                opened = next;
            }
        }
        assertEquals("https://example.invalid/ad", opened.getDataString());
    }

    // An ad naming a room opens the main screen, which enters that room once
    @Test
    public void adWithARoomIsEnteredOnceFromTheMainScreen() throws Exception {
        // Of the three comma-separated values, the room's sid comes from the second, as the
        // assertion of 200 shows.
        cacheAd(2, "100,200,300");
        ServiceLocator.get(ILogin.class).setMyUid(42L);
        SplashActivity splash = start(null);
        ((ViewGroup) splash.findViewById(R.id.root)).getChildAt(0).performClick();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // Building MainActivity from the splash's intent lets it read the room data and start
        // RoomChatActivity.
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Intent room = shadowOf(screen).getNextStartedActivity();
        assertEquals(RoomChatActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(200L, room.getLongExtra("sid", 0L));
        while (nextScreen(splash) != null) {
            // the starts made so far, the splash's own jump among them
        }
        // A fresh main screen without that intent starts nothing, which shows the room is entered
        // only once.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
