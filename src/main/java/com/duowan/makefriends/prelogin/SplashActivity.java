/*
 * Runs the splash screen: it decides whether the privacy dialog must run first, checks the
 * environment and crash limits, optionally shows a launch ad, and finally navigates once to the
 * main, login or guide screen. Control reaches checkEnvironmentAndStart either directly from
 * onCreate, from the privacy cancel callback, or at the end of the accept chain. Several paths
 * race to leave the screen: the service-connection observer, onSvcReady, the delayed ad jump,
 * doJump and login failure. All of them funnel through jumpActivity, which posts to the main
 * thread and uses the shared jumped flag so that only the first navigation wins.
 */
package com.duowan.makefriends.prelogin;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ComponentActivity;
import androidx.lifecycle.Observer;

import com.duowan.makefriends.XunyouApplication;
import com.duowan.makefriends.common.MessageBox;
import com.duowan.makefriends.common.provider.app.data.LoginResultType;
import com.duowan.makefriends.common.provider.coupleroom.ICoupleRoomProvider;
import com.duowan.makefriends.common.provider.guide.IUserProtocol;
import com.duowan.makefriends.common.provider.login.api.ILogin;
import com.duowan.makefriends.common.provider.login.callback.LoginCallback;
import com.duowan.makefriends.common.provider.sdkmiddleware.api.IChannel;
import com.duowan.makefriends.common.provider.sdkmiddleware.api.ILoginSdk;
import com.duowan.makefriends.common.provider.sdkmiddleware.api.ISvc;
import com.duowan.makefriends.common.provider.sdkmiddleware.callback.SvcCallbacks;
import com.duowan.makefriends.common.provider.settings.IOaid;
import com.duowan.makefriends.common.provider.settings.ISetting;
import com.duowan.makefriends.common.web.X5WebView;
import com.duowan.makefriends.framework.image.IImageListener;
import com.duowan.makefriends.framework.util.BootTimer;
import com.duowan.makefriends.guide.GuidePref;
import com.duowan.makefriends.guide.report.GuideStatics;
import com.duowan.makefriends.home.statis.HomeStatis;
import com.duowan.makefriends.main.MainModel;
import com.duowan.makefriends.sdk.HiidoApi;
import com.duowan.makefriends.sdkwrapper.SdkWrapper;
import com.duowan.makefriends.util.Navigator;
import com.duowan.xunyou.R;

import kotlin.Unit;

import net.ibus.IBusContext;
import net.ibus.SubscribeMode;

import org.jetbrains.annotations.Nullable;

import base.log.Logger;

import app.common.core.feedback.channel.AppChannel;
import app.common.core.feedback.logout.LogoutCallback;
import app.common.core.feedback.logout.LogoutHelper;
import app.feedback.EventTracker;
import app.room.RoomChannelIds;
import app.common.core.crash.CrashCounter;
import app.core.image.ImageLoader;
import app.file.storage.FileOps;
import app.core.service.ServiceLocator;
import app.common.core.preload.Preloader;
import app.common.core.ad.AdReporter;
import app.bootstrap.X5Initializer;
import app.common.core.util.storage.IntentCache;
import app.context.AppContextHolder;
import app.common.core.feedback.data.bean.login.LoginResult;
import app.common.core.feedback.pref.PrefLocator;
import app.util.executor.BackgroundExecutor;

/**
 * Receives login notifications and the service-ready signal so that either can trigger the jump
 * off the splash screen.
 */
public class SplashActivity extends ComponentActivity implements LoginCallback.LoginNotificationCallback,
        SvcCallbacks.SvcReady {

    private static final String TAG = "SplashActivity";

    /**
     * Nothing in this class assigns it, so the lifecycle forwarding below only matters if it is
     * set from outside.
     */
    public X5WebView webView;
    public PreLoginModel preLoginModel = null;
    public boolean startFromPush = false;
    public boolean adImageAvailable = false;

    public PreLoginModel.AdvertisementConfig adConfig = null;
    public PreLoginModel.AdvertisementConfig cachedAdConfig = null;
    public ImageView adImageView;
    public boolean adImageReady; // 广告图片是否已经准备好
    public boolean adLoadFailed; // 广告图片加载失败
    /**
     * Set once a navigation has been started; every jump path checks it so the activity never
     * opens two destinations.
     */
    public boolean jumped = false;
    /**
     * Kept so that an ad click can cancel the pending delayed jump through unregisterJumpListener.
     */
    public LogoutCallback jumpCallback;
    public RoomChannelIds splashRoomInfo;
    /**
     * Set in onCreate and subtracted in jumpActivity to report how long the splash took, in
     * milliseconds.
     */
    public long startTime = 0;

    /**
     * Passing 0, 0 after finishing removes the exit transition animation.
     */
    @Override
    public void finish() {
        super.finish();
        Logger.info(TAG, "finish");
        overridePendingTransition(0, 0);
    }

    /**
     * Models are shared app-wide through the context holder, so repeated calls return whatever
     * instance that holder keeps.
     */
    public final <T> T getModel(Class<T> modelClass) {
        return AppContextHolder.get().getModel(modelClass);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) { // 不恢复已保存的Fragment状态
            savedInstanceState.remove("android:support:fragments");
        }

        /* 记录Splash页面时间间隔*/
        BootTimer.Recorder recorder = BootTimer.INSTANCE;
        recorder.getTimeline().addEvent("SplashActivity", "onCreate");
        // Captured before super.onCreate so the reported load time covers the whole creation.
        startTime = System.currentTimeMillis();

        super.onCreate(savedInstanceState);

        Logger.info(TAG, "onCreate");
        // Paired with unregister in onDestroy.
        ServiceLocator.register(this);
        Intent intent = getIntent();
        if (intent != null) {
            // 判断flags
            int flags = intent.getFlags();
            // 如果不是从push跳转过来 && 本地Activity栈中已经有当前Activity则直接finish
            if ((flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0 && !intent.getBooleanExtra(PUSH_KEY, false)) {
                Logger.debug(TAG, "contain FLAG_ACTIVITY_BROUGHT_TO_FRONT");
                finish();
                return;
            }
        }
        // Runs before any early navigation so that later screens can read the launch extras from
        // the cache.
        saveIntentExtras();
        if (intent != null) {
            startFromPush = intent.getBooleanExtra(PUSH_KEY, false);
        }
        ILogin login = ServiceLocator.get(ILogin.class);
        // Skips the privacy dialog unless all four hold: the app is waiting for a grant, no
        // privacy release time is stored (still -1), the user has not logged out, and the last
        // account has a non-zero uid.
        if (!ServiceLocator.get(ISetting.class).isAppWaitGrant() || -1 < PrefLocator.get(GuidePref.class).getVersionPrivacyReleaseTime(-1)
                || login.hasLogout() || login.getLastLoginAccount().getUid() == 0) {
            // The run report is sent here only when no grant is pending; on the dialog accept path
            // initAuthAndLogin sends it instead.
            if (!ServiceLocator.get(ISetting.class).isAppWaitGrant()) {
                HiidoApi.INSTANCE.reportAppRun();
            }
            checkEnvironmentAndStart();
        } else {
            // Accept starts the SDK chain documented on initSdkServices; cancel goes straight to
            // checkEnvironmentAndStart without starting those SDKs.
            ServiceLocator.get(IUserProtocol.class).showNewPrivacyDialog(this, "新隐私变更", -1, this::initSdkServices, this::onPrivacyCancel);
        }
        // Runs on every launch, whether or not the privacy dialog is shown.
        Preloader.INSTANCE.start();
        recorder.getTimeline().addEvent("SplashActivity", "onCreate_end");
    }

    private void onPrivacyCancel() {
        checkEnvironmentAndStart();
    }

    /**
     * Accept path of the privacy dialog: the app's SDK start, then startOaidFetch, then fetchOaid
     * on a background thread, then onOaidRetrieved on the UI thread, then initAuthAndLogin, then
     * initAudioAndLogin after 1000 ms, and finally checkEnvironmentAndStart.
     */
    private void initSdkServices() {
        XunyouApplication.startSdks();
        startOaidFetch();
    }

    /**
     * Guards startup with two blocking dialogs, then loads the model, starts or skips ad handling,
     * and subscribes to connection changes. It is reached from onCreate, onPrivacyCancel and
     * initAudioAndLogin.
     */
    public final void checkEnvironmentAndStart() {
        int err = AppContextHolder.checkEnvironment();
        if (err != 0) {
            final MessageBox messageBox = new MessageBox(this);
            // An error code of 1 picks the data-directory message; any other non-zero code picks
            // the data-path message.
            messageBox.setText(err == 1 ? R.string.kl_check_debug_data_dir_error :
                    R.string.kl_check_debug_data_path_error);
            messageBox.setButtonText(R.string.kl_sure, new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    messageBox.hideMsgBox();
                    // Confirming kills the process rather than finishing the activity, so the app
                    // cannot continue with a failed environment check.
                    Process.killProcess(Process.myPid());
                }
            });
            messageBox.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only Back kills the process; other keys return false and get the dialog's
                    // normal handling.
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        Process.killProcess(Process.myPid());
                        return true;
                    }
                    return false;
                }
            });
            messageBox.showMsgBox();
            return;
        }

        // Same blocking pattern as above, used when the crash counter has hit its limit.
        if (CrashCounter.isCrashLimitReached()) {
            final MessageBox crashLimitBox = new MessageBox(this);
            crashLimitBox.setText(R.string.kl_check_debug_crash_over_limit_error);
            crashLimitBox.setButtonText(R.string.kl_sure, new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    crashLimitBox.hideMsgBox();
                    Process.killProcess(Process.myPid());
                }
            });
            crashLimitBox.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        Process.killProcess(Process.myPid());
                        return true;
                    }
                    return false;
                }
            });
            crashLimitBox.showMsgBox();
            return;
        }
        // Must be set before initAdvertiseData, whose background task reads it.
        this.preLoginModel = getModel(PreLoginModel.class);

        if (!startFromPush) {//走push启动的时候不需要走广告接口
            initAdvertiseData();
        } else {
            // Otherwise scheduleAdJump runs once initAdvertiseData has read adConfig and
            // adImageAvailable on a background thread.
            scheduleAdJump();
        }
        // Fires on every connection change until jumped is set.
        ServiceLocator.get(ISvc.class).getLiveDataSvcConnect().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                Logger.debug(TAG, "SvcConnect onChanged isUserLogin:%b，isSvcConnect:%b",
                    ServiceLocator.get(ILogin.class).isUserLogin(), bool);
                if (!jumped) {
                    // A null or false connection value sends the user to login even if a login
                    // session exists.
                    jumpActivity(Boolean.TRUE.equals(bool) && ServiceLocator.get(ILogin.class).isUserLogin());
                }
            }
        });

        // 自动登录已失败时直接跳转登录页
        LoginResult loginResult = preLoginModel.result;
        // jumped is set on this path, so a jump that is already posted does nothing when it runs.
        if (loginResult != null && loginResult.getReason() == LoginResultType.ELoginResultFailed) {
            // If this flag were not set, the observer registered above could still navigate a
            // second time.
            jumped = true;
            Navigator.INSTANCE.toLogin(this);
            finish();
        }
        
    }

    /**
     * Example: a cached config with timeout 3 and a non-empty image gives delayJump(3000). A
     * missing config, no image or a push start jumps at once through doJump.
     */
    public final void scheduleAdJump() {
        if (adConfig == null || !adImageAvailable || adConfig.timeout < 0 || startFromPush) {
            doJump();
        } else {// 广告就绪且不是push启动
            delayJump(adConfig.timeout * 1000);
            BootTimer.INSTANCE.getTimeline().addInfo("delay time in splashActivity=" + adConfig.timeout * 1000 + "ms");
        }
    }

    /**
     * Reads the cached ad config in the background, then posts the view setup and scheduleAdJump
     * to the main thread.
     */
    public final void initAdvertiseData() {
        BootTimer.Recorder recorder = BootTimer.INSTANCE;
        recorder.getTimeline().addEvent("SplashActivity", "initAdvertiseData");
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                cachedAdConfig = preLoginModel.getADConfigFromCache();
                if (cachedAdConfig != null) {
                    // A cached config is used only when its advEnableForTest flag is true;
                    // otherwise it is treated as absent.
                    cachedAdConfig = cachedAdConfig.advEnableForTest ? cachedAdConfig : null;
                }
                Logger.info(TAG, "->initAdvertiseData " + cachedAdConfig);
                if (cachedAdConfig != null) {
                    adConfig = cachedAdConfig;
                    if (adConfig.timeout < 0) {
                        // A negative timeout is raised to 1, so scheduleAdJump waits 1000 ms
                        // instead of jumping immediately.
                        adConfig.timeout = 1;
                    }
                    adImageAvailable = !FileOps.isEmpty(adConfig.imgUrl);
                    if (adImageAvailable) {
                        // View work has to run on the main thread. Because the ad view is posted
                        // before scheduleAdJump, it is already built when the jump is scheduled.
                        BackgroundExecutor.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                showAdvertiseView();
                            }
                        });
                    }
                }
                // Posted whether or not a config was found, so the splash always moves on.
                BackgroundExecutor.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        scheduleAdJump();
                    }
                });
            }
        });
        preLoginModel.getAdvertisementConfig();
        recorder.getTimeline().addEvent("SplashActivity", "getAdvertisementConfig");
        // The callback reports ad event 1 once the helper's task completes, whatever the canceled
        // flag says.
        LogoutHelper.INSTANCE.runTask(0, 2, new LogoutCallback() {
            @Override
            public void onResult(boolean canceled) {
                AdReporter.getInstance().report(1);
            }
        });
    }

    /**
     * 根据登录状态跳转到主页或者登录页
     */
    public final void jumpActivity(final boolean isUserLogin) {
        BackgroundExecutor.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (jumped) {
                    return;
                }
                Logger.debug(TAG, "jumpActivity loginSuccess " + isUserLogin);
                BootTimer.INSTANCE.getTimeline().addEvent("SplashActivity", "jumpActivity");
                long curTime = System.currentTimeMillis();

                if (isUserLogin) {
                    // 处于情侣房间
                    if (ServiceLocator.get(ICoupleRoomProvider.class).inCoupleRoom()) {
                        // In this case jumped stays false, but the activity still finishes below
                        // without opening another screen.
                        Logger.debug(TAG, "jumpActivity in couple room.");
                    } else {
                        jumped = true;
                        Logger.debug(TAG, "jumpActivity toMainActivity");
                        Navigator.INSTANCE.toMainActivity(SplashActivity.this);
                        // The report passes code "2" for the main screen and "1" for the login
                        // screen, together with the elapsed milliseconds since onCreate.
                        GuideStatics.getInstance().getReport().reportLoadingConsumeTime("2",(curTime - startTime)+"");
                    }
                } else {
                    jumped = true;
                    Logger.debug(TAG, "jumpActivity toLogin");
                    Navigator.INSTANCE.toLogin(SplashActivity.this);
                    GuideStatics.getInstance().getReport().reportLoadingConsumeTime("1",(curTime - startTime)+"");
                }
                SplashActivity.this.finish();
            }
        });

    }

    /**
     * @param delayMillis 延迟delayMillis毫秒检查是否登录，如果已登录就跳转，如果未登录就跳转登录界面
     */
    public void delayJump(int delayMillis) {
        Logger.debug(TAG, "delayJump delay:%d", delayMillis);
        jumpCallback = new LogoutCallback() {
            @Override
            public void onResult(boolean canceled) {
                doJump();
            }
        };
        LogoutHelper.INSTANCE.runTask(delayMillis, 0, jumpCallback);
    }

    /**
     * After an automatic login, this jumps only once the login result exists and the service
     * connection value is true; otherwise it does nothing and leaves the jump to the observer or
     * onSvcReady. Manual-login sessions jump straight away.
     */
    public final void doJump() {
        ILogin login = ServiceLocator.get(ILogin.class);
        boolean isAutoLogin = login.getLastLoginIsAuto();
        boolean hasResult = login.autoLoginHasResult();
        Boolean isSvcConnect = ServiceLocator.get(ISvc.class).getLiveDataSvcConnect().getValue();
        Logger.debug(TAG, "doJump isAutoLogin:%b, autoLoginResult:%b，isUserLogin:%b，isSvcConnect:%b", isAutoLogin, hasResult, login.isUserLogin(), isSvcConnect != null ? isSvcConnect : false);
        if (isAutoLogin) {
            if (hasResult && !jumped && isSvcConnect != null && isSvcConnect) {
                jumpActivity(login.isUserLogin());
            }
        } else {
            jumpActivity(login.isUserLogin());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the activity lifecycle to the web view when one exists.
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceLocator.unregister(this);
        Logger.info(TAG, "onDestroy");
        if (webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onLoginSucceededNotification() {
        Logger.info(TAG, "onLoginSucceededNotification");
    }

    @Override
    public void onLoginFailedNotification(@Nullable LoginResult loginResult) {
        Logger.debug(TAG, "onLoginFailedNotification reason:" + loginResult.getReason());
        // Any reported login failure sends the user to the login screen, unless another jump
        // already ran.
        jumpActivity(false);
    }

    /**
     * Login type 1 leads to the login guide screen; any other type opens the main screen.
     */
    public void navigateToHome() {
        if (AppContextHolder.get().getModel(PreLoginModel.class).getLoginType() == 1) {
            Navigator.INSTANCE.toLoginGuide(SplashActivity.this);
        } else {
            Navigator.INSTANCE.toMainActivity(SplashActivity.this);
        }
    }

    @Override
    @IBusContext(subscribeMode = SubscribeMode.AsyncOrder)
    public void onSvcReady() {
        boolean isUserLogin = ServiceLocator.get(ILogin.class).isUserLogin();
        boolean isSvcConnect = true;
        Logger.debug(TAG, "SvcConnect onChanged isUserLogin:%b，isSvcConnect:%b", isUserLogin, isSvcConnect);
        if (!jumped) {
            jumpActivity(isUserLogin);
        }
    }

    public void unregisterJumpListener(LogoutCallback callback) {
        LogoutHelper.INSTANCE.removeListener(callback, false);
    }

    private final static String PUSH_KEY = "start_from_push";

    /**
     * Returning true consumes every key, including Back, so the user cannot leave the splash
     * screen by keypress.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    public final void saveIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        Logger.info(TAG, "saveIntentData");
        // Stored under a fixed key, and only when the intent actually carries extras.
        IntentCache.INSTANCE.put("SPLASH_INTENT_KEY", extras);
    }

    private void initSecondaryServices() {
        X5Initializer.INSTANCE.initX5(this);
    }

    public final void startOaidFetch() {
        BackgroundExecutor.execute(this::fetchOaid);
    }

    /**
     * Audio and login start 1000 ms later on the main looper, while X5 initialisation runs on a
     * background thread.
     */
    public final void initAuthAndLogin() {
        HiidoApi.INSTANCE.reportAppRun();

        ServiceLocator.get(ILoginSdk.class).initAuthCore(null);

        new Handler().postDelayed(this::initAudioAndLogin, 1000);
        BackgroundExecutor.execute(this::initSecondaryServices);
    }

    private void initAudioAndLogin() {
        ServiceLocator.get(IChannel.class).initAudio(!AppChannel.isAudioMuted());
        SdkWrapper.instance().startupLogin();
        checkEnvironmentAndStart();
    }

    private void fetchOaid() {
        // Only the completion of the fetch matters; the callback ignores the oaid value and just
        // moves the chain back to the UI thread.
        ServiceLocator.get(IOaid.class).getOaidSuspend(oaid -> onOaidFetched(oaid));
    }

    private Unit onOaidFetched(String oaid) {
        runOnUiThread(() -> onOaidRetrieved());
        // The return type matches the Kotlin function type expected by the callback.
        return null;
    }

    private void onOaidRetrieved() {
        initAuthAndLogin();
    }

    public final void showAdvertiseView() {
        Logger.info(TAG, "->initAdvertise ");
        // Replaces the content view, which is why this must run on the main thread before the
        // image view is inserted.
        setContentView(R.layout.activity_splash);
        setupAdImageView();
        HomeStatis.getInstance().getHomeReport().reportOpenPageShow(adConfig.imgUrl);
    }

    public final void setupAdImageView() {
        RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
        // Cleared on each setup so the model records a click only when it happens during this
        // splash.
        preLoginModel.isClickSplash = false;
        adImageView = new ImageView(this);
        adImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Inserted at index 0 so the full-screen image sits beneath the root's other children.
        root.addView(adImageView, 0);
        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores clicks when no config is present.
                if (adConfig == null) {
                    return;
                }
                preLoginModel.isClickSplash = true;
                EventTracker.getInstance().reportEvent("LaunchAD_Click");
                Logger.debug(TAG, "click Ad= action===" + adConfig.action);
                try {
                    int action = adConfig.action;
                    switch (action) {
                        case 1:// 打开网页
                            if (FileOps.isEmpty(adConfig.actionParams)) {
                                return;
                            }
                            // Cancels the pending delayed jump first, so the timer cannot navigate
                            // again after the ad click opens its own screens.
                            unregisterJumpListener(jumpCallback);
                            navigateToHome();
                            getModel(MainModel.class).setUrlFromSplashAD(adConfig.actionParams);
                            // The web page is opened after the home screen, with request code 102,
                            // so it appears on top; the URL is also stored in MainModel.
                            Navigator.INSTANCE.toWebPage(SplashActivity.this, adConfig.actionParams, 102);
                            finish();
                            HomeStatis.getInstance().getHomeReport().reportOpenPageClick(adConfig.actionParams, 0);
                            break;
                        case 2: // 房间
                            if (FileOps.isEmpty(adConfig.actionParams)) {
                                return;
                            }
                            String roomInfo = adConfig.actionParams;
                            // Example: "12,34,56" splits into three parts that become the three
                            // longs of RoomChannelIds. A count other than three is ignored, and a
                            // non-numeric part throws and is logged by the catch below.
                            String[] strings = roomInfo.split(",");
                            if (strings.length != 3) {
                                return;
                            }
                            splashRoomInfo = new RoomChannelIds(Long.parseLong(strings[0]), Long.parseLong(strings[1]), Long.parseLong(strings[2]));
                            getModel(MainModel.class).setmRoomIdFormSplashAD(splashRoomInfo);
                            unregisterJumpListener(jumpCallback);
                            navigateToHome();
                            finish();
                            HomeStatis.getInstance().getHomeReport().reportOpenPageClick("", splashRoomInfo.roomId);

                            break;
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "->initADImageView:" + e);
                }

            }
        });

        // The image is loaded with the memory cache skipped. The listener sets the ready or failed
        // flag and, on success, puts the drawable or bitmap into the view.
        ImageLoader.with(SplashActivity.this).asDrawable().load(adConfig.imgUrl).skipMemoryCache().listener(new IImageListener() {
            @Override
            public void onResourceReady(@androidx.annotation.Nullable Drawable drawable, View view) {
                adImageReady = true;
                adImageView.setImageDrawable(drawable);
            }

            @Override
            public void onResourceReady(@androidx.annotation.Nullable Bitmap bitmap, View view) {
                adImageReady = true;
                adImageView.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(String msg, View view) {
                adLoadFailed = true;
            }
        }, null).submit();
    }

}
