// Stand-in for the login-lite SDK's auth core: sign-in requests, tokens and the risk module.
package com.yy.platform.loginlite;

import com.yy.platform.loginlite.callback.GetCodeCallback;
import com.yy.platform.loginlite.callback.PasswordLoginCallback;
import com.yy.platform.loginlite.callback.SmsLoginCallback;

import java.util.Map;

public interface IAuthCore {
    byte[] getServiceToken();

    byte[] getServiceToken(long uid);

    byte[] getBusinessOtpToken();

    byte[] getBusinessOtpToken(long uid);

    /** The saved credential a signed-in user can sign in with later (see creditLogin). */
    String getCredit(long uid);

    Risk getRisk();

    int getSms(String mobile, String smsType, String usedType, String ext, GetCodeCallback callback);

    int smsLogin(String mobile, String smsCode, String ext, SmsLoginCallback callback);

    int passwordLogin(String user, String password, String ext, boolean needBindMobile, boolean needSha1Password, PasswordLoginCallback callback);

    int creditLogin(long uid, String credit, ICreditLoginCallback callback);

    int thirdLogin(String source, String token, int tokenType, String openId, String authUrl, String extInfo, boolean bindMobile, IThirdLoginCallback callback);

    int registerByVerifyCode(String mobile, String smsCode, String password, String ext, IYYLoginLiteCallback<YYInfo> callback);

    int quickBindMobile(String appid, long uid, String otp, String channel, String token, String thirdAppid, String userIp, String region, Map<String, String> ext, IBaseCallBack callback);

    void logout(boolean clearToken);

    void setHiidoMetricsApi(IHiidoMetricsApi api);
}
