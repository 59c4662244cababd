package app.login;

import com.dwsvc.outlet.ILogin;
import com.duowan.makefriends.sdkp.login.LoginApi;
import com.yy.platform.loginlite.IAuthCore;

import app.rpc.SdkManager;
import app.sdk.protocol.LogMessages;
import app.util.Request2;
import base.log.Logger;

/** The SDK's login outlet: it gives the native layer the signed-in user's service token. */
public class LoginImpl extends ILogin {
    private final SdkManager manager;

    public LoginImpl(SdkManager manager) {
        this.manager = manager;
    }

    public void prepare() {
        Logger.info("YYSDK", "login prepare, manager " + (manager != null));
    }

    /** The auth SDK's service token, or an empty one before sign-in has set up the auth core. */
    public byte[] fetchToken(boolean appChanged, long code, boolean codeChanged) {
        IAuthCore authCore = LoginApi.INSTANCE.getAuthCore();
        byte[] token = authCore != null ? authCore.getServiceToken() : null;
        return token != null ? token : new byte[0];
    }

    /** 255 while no manager runs, as the manager answers before it starts. */
    @Override
    public int sendRequest(Request2 request) {
        return manager == null ? 255 : manager.sendRequest(request);
    }

    public void handleEvent(int type, int subType, byte[] data) {
        Logger.info("YYSDK", "login event " + subType + ", " + (data == null ? 0 : data.length) + " bytes");
    }

    public void sendLog(LogMessages.LogMessage message) {
        Logger.info("YYSDK", message.message);
    }
}
