/*
 * Reads app credentials through QuickLoginConfig and ResponseParser and, when parsing yields an
 * AppInfo2, caches its id and key and initialises CtAuth with them. getInstance builds one shared
 * manager on first use. The constructor runs initSdk once, and preLogin runs it again while appId
 * is still empty. preLogin then starts a silent CtAuth pre-login whose result goes to
 * EmptyResultListener, so the caller's callback only hears about an initialisation failure.
 */
package app.auth.prelogin;

import android.content.Context;
import android.text.TextUtils;

import cc.quicklogin.sdk.callback.PreLoginCallback;

import cn.com.chinatelecom.account.sdk.CtAuth;

import quicklogin.device.QuickLoginConfig;
import quicklogin.device.ResponseParser;
import app.sdk.auth.entity.AppInfo2;
import app.sdk.core.error.ErrorInfo;

/**
 * 预登录管理器：
 * 1. 初始化SDK并缓存AppId/AppKey。
 * 2. 调用 requestPreLogin 触发电信一键登录环境预取。
 */
public class PreLoginManager {
    public final Context appContext;
    public String appId;
    public String appKey;

    // 单例模式
    public static volatile PreLoginManager instance;
    public static PreLoginManager getInstance(Context context, String extra) {
        if (instance == null) {
            instance = new PreLoginManager(context, extra);
        }
        return instance;
    }

    public PreLoginManager(Context context, String extra) {
        this.appContext = context.getApplicationContext();
        initSdk(context);
    }

    public final void initSdk(Context context) {
        String ct1Info = QuickLoginConfig.getInstance(context).getCt1Info();
        AppInfo2 appInfo2 = ResponseParser.parseAppInfo(ct1Info);
        // A null parse leaves appId and appKey unchanged, so the next preLogin call will try
        // again.
        if (appInfo2 != null) {
            appId = appInfo2.getAppId();
            appKey = appInfo2.getAppKey();
            CtAuth.getInstance().init(context, appId, appKey, true);
        }
    }

    /**
     * 业务层预登录入口。
     */
    public void preLogin(PreLoginCallback preLoginListener, int preLoginTimeoutMs) {
        // 如果未初始化或appId为空，则重新初始化一次
        if (TextUtils.isEmpty(appId)) {
            initSdk(appContext);
        }
        // Checked a second time because initSdk reports nothing back; an appId that is still empty
        // is the only sign the retry failed.
        if (TextUtils.isEmpty(appId)) {
            preLoginListener.onResult(ErrorInfo.preLoginError.setMsg("电信预取号失败，原因：电信SDK初始化失败，请检查是否开通了电信一键登录权限。"));
            return;
        }
        // 直接触发电信预取号（静默）
        CtAuth.getInstance().requestPreLogin(null, new EmptyResultListener());
    }
}
