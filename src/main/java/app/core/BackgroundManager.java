/*
 * Reports app foreground and background switches to the server as an app-status request and to the
 * room wake-lock service, and resends the login for the last account when the login SDK reports a
 * logged-in user. Each switch sends the status request first and then notifies the wake lock.
 */
package app.core;

import com.duowan.makefriends.common.prersonaldata.api.IUserRelatedApi;
import com.duowan.makefriends.common.provider.login.api.IAccountManager;
import com.duowan.makefriends.common.provider.room.IRoomWakeLock;
import com.duowan.makefriends.common.provider.sdkmiddleware.api.ILoginSdk;
import com.duowan.makefriends.common.provider.settings.ISetting;
import com.duowan.makefriends.growninfo.AbstractFtsUserProtoQueue;
import com.duowan.makefriends.sdkwrapper.SdkWrapper;

import app.core.service.ServiceLocator;
import app.common.core.feedback.data.bean.login.LoginAccount;
import app.protocol.messages.ProtocolManager;
import app.protocol.messages.request.AppStatusReq;
import base.log.Logger;

public class BackgroundManager {

    public static String TAG = "SdkBackgroundCore";


    public static void changeToBackground2() {
        Logger.debug(TAG, "changeToBackground");
        // false marks the background state; the foreground path passes true.
        sendAppStatusReq(false);
        ServiceLocator.get(IRoomWakeLock.class).changeToBackground();
    }

    public static void changeToForeground2() {
        Logger.debug(TAG, "changeToForeground");
        sendAppStatusReq(true);
        ServiceLocator.get(IRoomWakeLock.class).changeToForeground();
    }

    /**
     * Returns without sending anything while the setting reports the app waiting for a grant, but
     * callers still notify the wake lock afterwards.
     */
    public static void sendAppStatusReq(boolean isServiceLevel) {
        if (ServiceLocator.get(ISetting.class).isAppWaitGrant()) {
            return;
        }
        Logger.debug(TAG, "sendAppStatusReq" + isServiceLevel);
        AppStatusReq appStatusReq = new AppStatusReq(isServiceLevel);
        ProtocolManager.getInstance().getConnection().sendRequest(appStatusReq);

    }

    /**
     * Does nothing unless logged in; with no stored last account the proto login request is
     * skipped, yet the user-related login is still sent.
     */
    public static void sendLastLoginAccount() {
        if (ServiceLocator.get(ILoginSdk.class).isLogined()) {
            LoginAccount account = ServiceLocator.get(IAccountManager.class).getLastLoginAccount();
            if(account != null){
                AbstractFtsUserProtoQueue.getInstance().sendPUserLoginReqOnly(account.getUid(), SdkWrapper.instance().isAutoLogin(), account.getToken());
            }
            ServiceLocator.get(IUserRelatedApi.class).sendUserLogin();
        }
    }

}
