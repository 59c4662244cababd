package com.duowan.makefriends;

import android.app.Application;

import com.duowan.makefriends.bossconfig.BossConfigImpl;
import com.duowan.makefriends.common.appdir.AppDirImpl;
import com.duowan.makefriends.common.appdir.api.IAppDirApi;
import com.duowan.makefriends.common.log.ILogApi;
import com.duowan.makefriends.common.log.LogApiImpl;
import com.duowan.makefriends.common.provider.app.ILoginMetricsReport;
import com.duowan.makefriends.common.provider.http.bossconfig.IBossConfig;
import com.duowan.makefriends.common.provider.login.api.IAccountManager;
import com.duowan.makefriends.common.provider.login.api.ILogin;
import com.duowan.makefriends.common.provider.sdkmiddleware.api.ILoginSdk;
import com.duowan.makefriends.login.LoginImpl;
import com.duowan.makefriends.sdkp.login.LoginSdkImpl;
import com.duowan.makefriends.metrics.LoginMetricsReportImpl;
import com.duowan.makefriends.common.provider.sdkmiddleware.api.IChannel;
import com.duowan.makefriends.common.provider.sdkmiddleware.api.ISvc;
import com.duowan.makefriends.sdkp.channel.ChannelImpl;
import com.duowan.makefriends.sdkp.svc.SvcImpl;
import com.duowan.makefriends.common.provider.app.IAppSecret;
import com.duowan.makefriends.common.provider.coupleroom.ICoupleRoomProvider;
import com.duowan.makefriends.common.provider.guide.IUserProtocol;
import com.duowan.makefriends.common.provider.imbridge.IImBridgeProvider;
import com.duowan.makefriends.common.provider.settings.IOaid;
import com.duowan.makefriends.common.provider.settings.ISetting;
import com.duowan.makefriends.common.provider.share.api.IThirdPartLogin;
import com.duowan.makefriends.coupleroom.CoupleRoomProviderImpl;
import com.duowan.makefriends.imbridge.ImBridgeImpl;
import com.duowan.makefriends.settings.AppSecretImpl;
import com.duowan.makefriends.settings.OaidImpl;
import com.duowan.makefriends.settings.SettingImpl;
import com.duowan.makefriends.share.ThirdPartLoginImpl;

import app.context.AppContextHolder;
import app.privacy2.UserProtocolImpl;
import app.core.service.ServiceLocator;

/** Creates the app's parts and registers each API implementation with ServiceLocator. */
public class XunyouApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.init(this);
        ServiceLocator.put(IAppDirApi.class, new AppDirImpl(this));
        ServiceLocator.put(ILogApi.class, new LogApiImpl(this));
        ServiceLocator.put(ILoginMetricsReport.class, new LoginMetricsReportImpl());
        ServiceLocator.put(IBossConfig.class, new BossConfigImpl());
        ServiceLocator.put(ISvc.class, new SvcImpl());
        ServiceLocator.put(IChannel.class, new ChannelImpl());
        ServiceLocator.put(ISetting.class, new SettingImpl());
        ServiceLocator.put(IOaid.class, new OaidImpl());
        ServiceLocator.put(IAppSecret.class, new AppSecretImpl());
        ServiceLocator.put(IImBridgeProvider.class, new ImBridgeImpl());
        ServiceLocator.put(IThirdPartLogin.class, new ThirdPartLoginImpl());
        ServiceLocator.put(ICoupleRoomProvider.class, new CoupleRoomProviderImpl());
        ServiceLocator.put(IUserProtocol.class, new UserProtocolImpl());
        LoginImpl login = new LoginImpl();
        ServiceLocator.put(ILogin.class, login);
        ServiceLocator.put(IAccountManager.class, login);
        ServiceLocator.put(ILoginSdk.class, new LoginSdkImpl());
    }
}
