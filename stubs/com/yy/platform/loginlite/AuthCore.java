// Stand-in for the login-lite auth SDK: each sign-in request is recorded with its callback, and only
// a run or test answers it (there is no server behind it).
package com.yy.platform.loginlite;

import android.content.Context;

import com.yy.platform.loginlite.callback.GetCodeCallback;
import com.yy.platform.loginlite.callback.PasswordLoginCallback;
import com.yy.platform.loginlite.callback.SmsLoginCallback;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AuthCore implements IAuthCore {

    /** One call into the SDK: its name, its arguments and, for a request, the callback that answers it (of the request's own callback type). */
    public static class Request {
        public final String name;
        public final List<Object> args;
        public final Object callback;

        Request(String name, Object callback, Object... args) {
            this.name = name;
            this.args = Arrays.asList(args);
            this.callback = callback;
        }
    }

    public final AuthConfig config;
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    public final Risk risk = new Risk();
    /** The tokens and saved credential the server issues on sign-in; null until a run or test hands them in. */
    public volatile byte[] serviceToken;
    public volatile byte[] businessOtpToken;
    public volatile String credit;
    /** The device id the app handed in through the init's provider. */
    public volatile String hdid;

    private AuthCore(AuthConfig config) {
        this.config = config;
    }

    public static IAuthCore init(Context context, String appId, String language, String appName, AuthConfig config,
                                 IHdidProvider hdidProvider, Map<String, String> extInfo) {
        AuthCore core = new AuthCore(config);
        hdidProvider.getHdid(hdid -> core.hdid = hdid);
        core.risk.init(context, appId, config);
        return core;
    }

    private int record(String name, Object callback, Object... args) {
        requests.add(new Request(name, callback, args));
        // Every request gets 0 as its id, so the ids cannot tell requests apart; the login-lite
        // SDK returns the request id that the request's callback later carries.
        return 0;
    }

    @Override
    public byte[] getServiceToken() {
        return serviceToken;
    }

    /**
     * The uid is ignored, so any uid gets the one token held in serviceToken, whereas the
     * login-lite SDK answers for the uid it is given; getBusinessOtpToken(long) and
     * getCredit(long) ignore their uid in the same way.
     */
    @Override
    public byte[] getServiceToken(long uid) {
        return serviceToken;
    }

    @Override
    public byte[] getBusinessOtpToken() {
        return businessOtpToken;
    }

    @Override
    public byte[] getBusinessOtpToken(long uid) {
        return businessOtpToken;
    }

    @Override
    public String getCredit(long uid) {
        return credit;
    }

    @Override
    public Risk getRisk() {
        return risk;
    }

    @Override
    public int getSms(String mobile, String smsType, String usedType, String ext, GetCodeCallback callback) {
        return record("getSms", callback, mobile, smsType, usedType, ext);
    }

    @Override
    public int smsLogin(String mobile, String smsCode, String ext, SmsLoginCallback callback) {
        return record("smsLogin", callback, mobile, smsCode, ext);
    }

    @Override
    public int passwordLogin(String user, String password, String ext, boolean needBindMobile, boolean needSha1Password, PasswordLoginCallback callback) {
        return record("passwordLogin", callback, user, password, ext, needBindMobile, needSha1Password);
    }

    @Override
    public int creditLogin(long uid, String credit, ICreditLoginCallback callback) {
        return record("creditLogin", callback, uid, credit);
    }

    @Override
    public int thirdLogin(String source, String token, int tokenType, String openId, String authUrl, String extInfo, boolean bindMobile, IThirdLoginCallback callback) {
        return record("thirdLogin", callback, source, token, tokenType, openId, authUrl, extInfo, bindMobile);
    }

    @Override
    public int registerByVerifyCode(String mobile, String smsCode, String password, String ext, IYYLoginLiteCallback<YYInfo> callback) {
        return record("registerByVerifyCode", callback, mobile, smsCode, password, ext);
    }

    @Override
    public int quickBindMobile(String appid, long uid, String otp, String channel, String token, String thirdAppid, String userIp, String region, Map<String, String> ext, IBaseCallBack callback) {
        return record("quickBindMobile", callback, appid, uid, otp, channel, token, thirdAppid, userIp, region, ext);
    }

    @Override
    public void logout(boolean clearToken) {
        serviceToken = null;
        businessOtpToken = null;
        credit = null;
        record("logout", null, clearToken);
    }

    @Override
    public void setHiidoMetricsApi(IHiidoMetricsApi api) {
    }
}
