/*
 * Builds the app's service graph when the process starts. onCreate binds the application context,
 * then creates implementation objects and registers each under its API interface with
 * ServiceLocator, so other code finds them by interface rather than by class. Objects that serve
 * several interfaces are created once and registered under each, so every lookup through any of
 * those interfaces reaches the same instance and its state. Order matters: some objects are built
 * from earlier ones, and the setting read at the end decides whether startSdks and startSignIn run
 * now or are left to later callers. Both static methods fetch everything through ServiceLocator,
 * so they depend on onCreate having registered those interfaces first.
 */
package com.duowan.makefriends;

import app.file.storage.FileStorageUtils;
import com.duowan.makefriends.common.AudioManager;
import com.duowan.makefriends.common.provider.relationship.IRelationship;
import com.duowan.makefriends.relationship.RelationshipImpl;
import com.duowan.makefriends.common.provider.xunhuanroom.api.IIlligalReportApi;
import com.duowan.makefriends.report.IllegalReportImpl;
import com.duowan.makefriends.music.MusicModel;
import com.duowan.makefriends.music.api.IMusicPlayApi;
import com.duowan.makefriends.music.api.ISongListApi;
import com.duowan.makefriends.qymoment.MomentVoiceImpl;
import com.duowan.makefriends.common.provider.app.IMomentVoice;
import com.duowan.makefriends.common.provider.app.IXhRecord;
import com.duowan.makefriends.common.provider.qymoment.IQyMomentApi;
import com.duowan.makefriends.qymoment.QyMomentApiImpl;
import com.duowan.makefriends.qymoment.api.ILocalMusic;
import com.duowan.makefriends.qymoment.LocalMusicImpl;
import com.duowan.makefriends.common.provider.navigator.INavigatorApi;
import com.duowan.makefriends.navigator.NavigatorApiImpl;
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
import com.duowan.makefriends.common.prersonaldata.IGrownInfoApi;
import com.duowan.makefriends.common.prersonaldata.IPersonal;
import com.duowan.makefriends.common.prersonaldata.IUserSystemTagApi;
import com.duowan.makefriends.common.prersonaldata.api.IFamilyInfo;
import com.duowan.makefriends.common.prersonaldata.api.IUserPrivilege;
import com.duowan.makefriends.common.prersonaldata.api.IUserSocialVipApi;
import com.duowan.makefriends.common.provider.gift.INewGiftApi;
import com.duowan.makefriends.common.provider.intimate.IIntimateApi;
import com.duowan.makefriends.common.provider.paychat.api.IPayChat;
import com.duowan.makefriends.common.provider.sdkmiddleware.api.ITurnoverApi;
import com.duowan.makefriends.common.provider.xunhuan.api.INielloPrivilege;
import com.duowan.makefriends.common.provider.xunhuan.api.INoblePrivilege;
import com.duowan.makefriends.common.provider.xunhuanroom.api.IActivityConfigApi;
import com.duowan.makefriends.common.provider.xunhuanroom.api.IRoomConfigApi;
import com.duowan.makefriends.common.provider.app.ILocationApi;
import com.duowan.makefriends.common.provider.home.api.IHomeRoomEntranceApi;
import com.duowan.makefriends.common.ui.floatwindow.HomeRoomEntranceImpl;
import com.duowan.makefriends.provider.LocationApiImpl;
import com.duowan.makefriends.provider.IntimateApiImpl;
import com.duowan.makefriends.provider.NewGiftApiImpl;
import com.duowan.makefriends.provider.PayChatImpl;
import com.duowan.makefriends.provider.PersonalImpl;
import com.duowan.makefriends.provider.PrivilegeImpl;
import com.duowan.makefriends.privilege.PrivilegeModel;
import com.duowan.makefriends.provider.RoomConfigImpl;
import com.duowan.makefriends.provider.TurnoverApiImpl;
import com.duowan.makefriends.common.provider.app.IAppProvider;
import com.duowan.makefriends.provider.AppProviderImpl;
import com.duowan.makefriends.common.provider.app.IBindPhoneApi;
import com.duowan.makefriends.provider.BindPhoneImpl;
import com.duowan.makefriends.common.provider.report.IReportApi;
import com.duowan.makefriends.common.provider.home.api.IMeTabNewApi;
import com.duowan.makefriends.home.MeTabNewImpl;
import com.duowan.makefriends.common.provider.app.callback.IClazzFilter;
import com.duowan.makefriends.provider.ClazzFilterImpl;
import com.duowan.makefriends.report.ReportApiImpl;
import com.duowan.makefriends.common.provider.sdkmiddleware.api.IAudioEx;
import com.duowan.makefriends.sdkmiddleware.audioex.AudioExImpl;
import com.duowan.makefriends.sdkp.media.ThunderManager;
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
import com.duowan.makefriends.common.prersonaldata.api.IUserSocialVipReport;
import com.duowan.makefriends.common.provider.settings.ISetting;
import com.duowan.makefriends.common.statis.IStatis;
import com.duowan.makefriends.sdk.HiidoApi;
import com.duowan.makefriends.sdkwrapper.SdkWrapper;
import com.duowan.makefriends.common.provider.share.api.IThirdPartLogin;
import com.duowan.makefriends.coupleroom.CoupleRoomProviderImpl;
import com.duowan.makefriends.imbridge.ImBridgeImpl;
import com.duowan.makefriends.settings.AppSecretImpl;
import com.duowan.makefriends.settings.OaidImpl;
import com.duowan.makefriends.settings.SettingImpl;
import com.duowan.makefriends.share.ThirdPartLoginImpl;

import app.common.core.feedback.channel.AppChannel;
import app.common.core.sdk.SdkBootstrap;
import app.bootstrap.CrashReporter;
import app.bootstrap.HiidoStatisImpl;
import app.bootstrap.LeakSwitchInitializer;
import app.bootstrap.SystemInitializer;
import app.context.AppContextHolder;
import app.personpage.tip.report.PersonInfoReporter;
import app.privacy2.UserProtocolImpl;
import app.core.service.ServiceLocator;
import com.duowan.makefriends.home.statis.HomeStatis;
import app.msg.repository.RepositoryManager;
import com.duowan.makefriends.common.provider.app.IRoomPreferenceAPi;
import com.duowan.makefriends.provider.RoomPreferenceImpl;
import com.duowan.makefriends.common.provider.im.database.api.IImRepository;
import app.http.impl.HttpServiceImpl;
import tv.athena.http.api.IHttpService;

/** Creates the app's parts and registers each API implementation with ServiceLocator. */
public class XunyouApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before anything reads the context through AppContextHolder;
        // MakeFriendsActivity.getModel and CommonModel.getUserPreference both go through it, so it
        // comes ahead of every registration below.
        AppContextHolder.init(this);
        ServiceLocator.put(IAppDirApi.class, new AppDirImpl(this));
        ServiceLocator.put(ILogApi.class, new LogApiImpl(this));
        ServiceLocator.put(ILoginMetricsReport.class, new LoginMetricsReportImpl());
        ServiceLocator.put(IBossConfig.class, new BossConfigImpl());
        ServiceLocator.put(ISvc.class, new SvcImpl());
        ServiceLocator.put(IChannel.class, new ChannelImpl());
        // The same ISetting instance is fetched back at the end of onCreate, where its wait-grant
        // flag decides whether the SDKs start here or are deferred.
        ServiceLocator.put(ISetting.class, new SettingImpl());
        // Device identifiers read before the privacy grant are recorded; reads kept once granted live in the store.
        app.privacy.PrivacyStore.PrefsStore.INSTANCE.init(this, true);
        // PrivacyLogger reports each watched call through this callback. Only calls made without
        // the grant leave a trace, a warning naming the method, so a device identifier read too
        // early shows up in the log.
        app.privacy.PrivacyLogger.INSTANCE.setCallback(new com.mobilevoice.meta.privacy.callback.HookCallback() {
            @Override
            public void onGrant(String method) {
            }

            @Override
            public void onUnGrant(String method) {
                base.log.Logger.warn("PrivacyFix", "%s asked before the privacy grant", method);
            }
        });
        ServiceLocator.put(IOaid.class, new OaidImpl());
        ServiceLocator.put(IAppSecret.class, new AppSecretImpl());
        ServiceLocator.put(IImBridgeProvider.class, new ImBridgeImpl());
        ServiceLocator.put(IThirdPartLogin.class, new ThirdPartLoginImpl());
        ServiceLocator.put(ICoupleRoomProvider.class, new CoupleRoomProviderImpl());
        // One object backs both couple room interfaces, so common room state and join/leave go
        // through the same instance.
        com.duowan.makefriends.coupleroom.CoupleRoomImpl coupleRoom = new com.duowan.makefriends.coupleroom.CoupleRoomImpl();
        ServiceLocator.put(com.duowan.makefriends.coupleroom.api.ICoupleRoomCommon.class, coupleRoom);
        ServiceLocator.put(com.duowan.makefriends.coupleroom.api.ICoupleRoomJoinAndLeave.class, coupleRoom);
        ServiceLocator.put(IUserProtocol.class, new UserProtocolImpl());
        // A single LoginImpl serves ILogin and IAccountManager. CommonModel.getUserPreference
        // names its preference file from ILogin.getMyUid, so account state and that uid come from
        // one object.
        LoginImpl login = new LoginImpl();
        ServiceLocator.put(ILogin.class, login);
        ServiceLocator.put(IAccountManager.class, login);
        // Registered here because startSdks and startSignIn both look it up later, for
        // initCommonService and initAuthCore.
        ServiceLocator.put(ILoginSdk.class, new LoginSdkImpl());
        // Activity config and room config lookups share this instance.
        RoomConfigImpl roomConfig = new RoomConfigImpl();
        ServiceLocator.put(IActivityConfigApi.class, roomConfig);
        ServiceLocator.put(IRoomConfigApi.class, roomConfig);
        // One PrivilegeImpl answers user, Niello, noble and social VIP privilege lookups, so all
        // four see the same privilege data.
        PrivilegeImpl privilege = new PrivilegeImpl();
        ServiceLocator.put(IUserPrivilege.class, privilege);
        ServiceLocator.put(INielloPrivilege.class, privilege);
        ServiceLocator.put(INoblePrivilege.class, privilege);
        ServiceLocator.put(IUserSocialVipApi.class, privilege);
        // The four personal data interfaces share this instance; CommonModel.getBaseUserInfo reads
        // its user info cache through IPersonal.
        PersonalImpl personal = new PersonalImpl();
        ServiceLocator.put(IPersonal.class, personal);
        ServiceLocator.put(IGrownInfoApi.class, personal);
        ServiceLocator.put(IFamilyInfo.class, personal);
        ServiceLocator.put(IUserSystemTagApi.class, personal);
        // Registers itself to hear noble grade changes and refresh grown info.
        PrivilegeModel.getInstance();
        ServiceLocator.put(IIntimateApi.class, new IntimateApiImpl());
        ServiceLocator.put(INewGiftApi.class, new NewGiftApiImpl());
        ServiceLocator.put(IPayChat.class, new PayChatImpl());
        ServiceLocator.put(ITurnoverApi.class, new TurnoverApiImpl());
        ThunderManager.Companion.init(this);
        ServiceLocator.put(IAudioEx.class, new AudioExImpl());
        ServiceLocator.put(IAppProvider.class, new AppProviderImpl(this));
        ServiceLocator.put(IBindPhoneApi.class, new BindPhoneImpl(this));
        // onCreate runs before the object is registered, so no lookup of IReportApi can reach a
        // report object that hasn't started yet.
        ReportApiImpl report = new ReportApiImpl();
        report.onCreate();
        ServiceLocator.put(IReportApi.class, report);
        ServiceLocator.put(com.duowan.makefriends.common.provider.report.IAccountSafeApi.class, new com.duowan.makefriends.report.AccountSafeImpl());
        ServiceLocator.put(IMeTabNewApi.class, new MeTabNewImpl());
        ServiceLocator.put(IClazzFilter.class, new ClazzFilterImpl());
        ServiceLocator.put(ILocationApi.class, new LocationApiImpl());
        ServiceLocator.put(IHomeRoomEntranceApi.class, new HomeRoomEntranceImpl());
        ServiceLocator.put(IQyMomentApi.class, new QyMomentApiImpl());
        ServiceLocator.put(ILocalMusic.class, new LocalMusicImpl());
        ServiceLocator.put(INavigatorApi.class, new NavigatorApiImpl());
        ServiceLocator.put(com.duowan.makefriends.common.provider.app.IUnbanThirdVerify.class, new com.duowan.makefriends.share.UnbanThirdVerifyImpl());
        // The web link UI module is handed to WebLinkBridge rather than registered with
        // ServiceLocator.
        app.common.core.ui.weblink.WebLinkBridge.register(new com.duowan.makefriends.weblinkmodule.UiModule());
        ServiceLocator.put(com.duowan.makefriends.common.provider.push.IPush.class, new com.duowan.makefriends.push.PushImpl());
        ServiceLocator.put(com.duowan.makefriends.common.web.staptistic.WebLoadPerformanceReport.class, new app.web.stat.WebLoadReporter());
        ServiceLocator.put(com.duowan.makefriends.youth.statis.YouthReport.class, new app.youth.report.YouthModeReporter());
        // Each lookup asks DnsManager, so HTTP DNS takes over from the system resolver once the grant is given.
        ServiceLocator.put(IHttpService.class, new HttpServiceImpl().config().dns(host -> app.dns.DnsManager.getOkHttpDns().lookup(host)).apply());
        // Moment voice and the record interface share one object, so recording state is common to
        // both.
        MomentVoiceImpl momentVoice = new MomentVoiceImpl();
        ServiceLocator.put(IMomentVoice.class, momentVoice);
        ServiceLocator.put(IXhRecord.class, momentVoice);
        // The music model is put under its play and song list interfaces and also passed to
        // ServiceLocator.register, as the repositories and NoticeModel are below.
        MusicModel music = new MusicModel();
        ServiceLocator.put(IMusicPlayApi.class, music);
        ServiceLocator.put(ISongListApi.class, music);
        ServiceLocator.register(music);
        ServiceLocator.put(IRelationship.class, new RelationshipImpl());
        ServiceLocator.put(com.duowan.makefriends.common.provider.room.IRoomWakeLock.class, new com.duowan.makefriends.room.RoomWakeLockImpl(this));
        ServiceLocator.put(com.duowan.makefriends.common.prersonaldata.api.IUserRelatedApi.class, new com.duowan.makefriends.provider.UserRelatedImpl());
        ServiceLocator.put(com.duowan.makefriends.common.provider.videoroom.api.IVideoRoomProvider.class, new com.duowan.makefriends.videoroom.VideoRoomProviderImpl(this));
        ServiceLocator.put(IIlligalReportApi.class, new IllegalReportImpl());
        // AudioManager downloads into this folder without creating it.
        FileStorageUtils.createDir(AudioManager.audioDir);
        // The helper receives lifecycle events of every activity in this process from now on.
        registerActivityLifecycleCallbacks(ActivityLifecycleCallbacksHelper.INSTANCE);
        // The repository manager is registered under IImRepository and passed to register. The IM
        // provider and relation API built below take it, or its relationRepository, in their
        // constructors, so it must be created first.
        RepositoryManager repositories = new RepositoryManager(this);
        ServiceLocator.put(IImRepository.class, repositories);
        ServiceLocator.register(repositories);
        // Both IM interfaces resolve to this one provider, which works on the repositories created
        // above.
        com.duowan.makefriends.im.ImProviderImpl im = new com.duowan.makefriends.im.ImProviderImpl(repositories);
        ServiceLocator.put(com.duowan.makefriends.common.provider.im.api.IImProvider.class, im);
        ServiceLocator.put(com.duowan.makefriends.common.provider.im.api.IImMsgChatProvider.class, im);
        ServiceLocator.put(com.duowan.makefriends.common.prersonaldata.IUserSystemFunctionApi.class, new com.duowan.makefriends.im.UserSystemFunctionImpl());
        ServiceLocator.put(com.duowan.makefriends.common.provider.home.recommendroom.IXhRecommendRoom.class, new com.duowan.makefriends.im.XhRecommendRoomImpl());
        ServiceLocator.put(com.duowan.makefriends.common.provider.im.api.IRobotSpeechTemplateApi.class, new com.duowan.makefriends.im.RobotSpeechTemplateImpl());
        ServiceLocator.put(com.duowan.makefriends.common.provider.home.api.IMarkStarApi.class, new com.duowan.makefriends.im.MarkStarImpl());
        ServiceLocator.put(com.duowan.makefriends.common.provider.truewords.api.ITrueWordsGuide.class, new com.duowan.makefriends.im.TrueWordsGuideImpl());
        ServiceLocator.put(com.duowan.makefriends.common.provider.im.api.IImMsgTheme.class, new com.duowan.makefriends.im.ImMsgThemeImpl());
        // Relations and friends share this instance, which reads from the repository manager's
        // relation repository.
        com.duowan.makefriends.im.RelationApiImpl relations = new com.duowan.makefriends.im.RelationApiImpl(repositories.relationRepository);
        ServiceLocator.put(com.duowan.makefriends.common.provider.relation.IRelationApi.class, relations);
        ServiceLocator.put(com.duowan.xunhuan.relation.api.IFriendsApi.class, relations);
        ServiceLocator.put(com.duowan.makefriends.common.provider.app.IRoomReportApi.class, new com.duowan.makefriends.im.RoomReportImpl());
        // HomeStatis.reportOf builds the report object for the given interface class. The same
        // pattern is used for the message and home report interfaces further down.
        ServiceLocator.put(com.duowan.makefriends.common.provider.app.IStatisticsReport.class, com.duowan.makefriends.home.statis.HomeStatis.reportOf(com.duowan.makefriends.common.provider.app.IStatisticsReport.class));
        ServiceLocator.put(IRoomPreferenceAPi.class, new RoomPreferenceImpl());
        ServiceLocator.put(com.duowan.makefriends.common.provider.room.IRoomProvider.class, new com.duowan.makefriends.room.RoomProviderImpl());
        ServiceLocator.put(IUserSocialVipReport.class, new PersonInfoReporter());
        ServiceLocator.put(IStatis.class, new HiidoStatisImpl());
        ServiceLocator.put(com.duowan.makefriends.common.provider.xunhuanroom.api.ISmallRoomLogic.class, new com.duowan.makefriends.room.SmallRoomLogicImpl());
        ServiceLocator.put(com.duowan.makefriends.common.provider.xunhuanroom.api.IRoomRoleApi.class, new com.duowan.makefriends.room.roomrole.RoomRoleImpl());
        ServiceLocator.put(com.duowan.makefriends.common.provider.im.api.IImSweetKissApi.class, new com.duowan.makefriends.provider.SweetKissImpl());
        ServiceLocator.put(com.duowan.makefriends.common.provider.room.IRoomAuctionApi.class, new com.duowan.makefriends.room.RoomAuctionImpl());
        ServiceLocator.put(com.duowan.makefriends.room.roleplay.provider.IRolePlayApi.class, new com.duowan.makefriends.room.roleplay.RolePlayImpl());
        ServiceLocator.put(com.duowan.makefriends.common.provider.gift.IGiftProtoApi.class, new com.duowan.makefriends.provider.GiftProtoImpl());
        ServiceLocator.put(com.duowan.makefriends.common.provider.gift.IGiftData.class, new com.duowan.makefriends.model.gift.GiftDataImpl());
        ServiceLocator.put(com.duowan.makefriends.common.provider.xunhuanroom.IXhSmallRoomGiftLogicApi.class, new com.duowan.makefriends.room.SmallRoomGiftLogicImpl());
        ServiceLocator.put(com.duowan.makefriends.common.provider.statis.IMsgStatisResport.class, HomeStatis.reportOf(com.duowan.makefriends.common.provider.statis.IMsgStatisResport.class));
        // One TurnoverSendImp answers both the gift request and turnover request interfaces.
        com.duowan.makefriends.model.gift.turnover.TurnoverSendImp turnoverSend = new com.duowan.makefriends.model.gift.turnover.TurnoverSendImp();
        ServiceLocator.put(com.duowan.makefriends.model.gift.request.IGiftProto.class, turnoverSend);
        ServiceLocator.put(com.duowan.makefriends.model.gift.request.ITurnOverReq.class, turnoverSend);
        // NoticeModel's single instance is passed to register, not put under an interface.
        ServiceLocator.register(com.duowan.makefriends.room.model.NoticeModel.getInstance());
        ServiceLocator.put(com.duowan.makefriends.common.provider.xunhuanroom.api.IRoomAction.class, new com.duowan.makefriends.room.RoomActionImpl());
        ServiceLocator.put(com.duowan.makefriends.common.provider.xunhuanroom.api.InRoomInBattlePublicApi.class, new com.duowan.makefriends.room.teampk.InRoomBattleImpl());
        ServiceLocator.put(com.duowan.makefriends.common.provider.home.IHome.class, new com.duowan.makefriends.home.HomeImpl());
        ServiceLocator.put(com.duowan.makefriends.common.provider.web.IWeb.class, new com.duowan.makefriends.common.web.WebImpl());
        ServiceLocator.put(com.duowan.makefriends.common.provider.home.api.IBossRecommendApi.class, new com.duowan.makefriends.home.bossrecommend.BossRecommendImpl());
        // Starts listening for friend messages through a static call; no object is registered for
        // it.
        com.duowan.makefriends.home.main.friend.FriendMessageReceiver.listen();
        // The fake recommend entrance and today fate play share this one FateRecommendImpl.
        com.duowan.makefriends.home.todayfate.FateRecommendImpl fate = new com.duowan.makefriends.home.todayfate.FateRecommendImpl();
        ServiceLocator.put(com.duowan.makefriends.common.provider.home.recommendcard.api.IFakeRecommendEntrance.class, fate);
        ServiceLocator.put(com.duowan.makefriends.common.provider.todayfate.ITodayFatePlay.class, fate);
        // The OSS upload API and the BS2 upload interface share this one uploader.
        com.duowan.makefriends.sdkp.oss.FileUploadImpl fileUpload = new com.duowan.makefriends.sdkp.oss.FileUploadImpl();
        ServiceLocator.put(com.duowan.makefriends.common.provider.sdkp.IOssApi.class, fileUpload);
        ServiceLocator.put(com.duowan.makefriends.common.prersonaldata.IBS2FileUploadKt.class, fileUpload);
        ServiceLocator.put(com.duowan.makefriends.common.provider.sdkmiddleware.api.IMediaPlayer.class, new com.duowan.makefriends.sdkp.media.player.MediaPlayerImpl());
        ServiceLocator.put(com.duowan.makefriends.common.provider.home.api.IHomeRoomTabApi.class, new com.duowan.makefriends.main.impl.HomeRoomTabImpl());
        ServiceLocator.put(com.duowan.makefriends.common.provider.home.api.IHomeRoomOldListApi.class, new com.duowan.makefriends.main.impl.HomeRoomOldListImpl());
        ServiceLocator.put(com.duowan.makefriends.home.api.IHomeAnnouncement.class, new com.duowan.makefriends.home.announce.HomeAnnouncementImpl());
        ServiceLocator.put(com.duowan.makefriends.common.provider.qymoment.IQyRedDotApi.class, new com.duowan.makefriends.qymoment.QyRedDotImpl());
        ServiceLocator.put(com.duowan.makefriends.common.provider.settings.IUriGo.class, new com.duowan.makefriends.settings.UriGoImpl());
        // Room battle UI and battle logic lookups reach the same RoomBattleImpl.
        com.duowan.makefriends.xunhuanroom.roombattle.RoomBattleImpl roomBattle = new com.duowan.makefriends.xunhuanroom.roombattle.RoomBattleImpl();
        ServiceLocator.put(com.duowan.makefriends.common.provider.xunhuanroom.api.IRoomBattleApi.class, roomBattle);
        ServiceLocator.put(com.duowan.makefriends.xunhuanroom.api.IBattleLogicApi.class, roomBattle);
        ServiceLocator.put(com.duowan.makefriends.common.provider.home.IHomeReport.class, HomeStatis.reportOf(com.duowan.makefriends.common.provider.home.IHomeReport.class));
        // Crash reporting is set up only after every registration, so excessive crash handling on
        // the next line runs with the crash reporter already in place.
        CrashReporter.INSTANCE.initCrashReport(this);
        CrashReporter.INSTANCE.handleExcessiveCrashes(this);
        // These one-time setups run in order: the HTTP cache, then the cached room labels, then
        // the server environment switch, then the leak switch update.
        SystemInitializer.INSTANCE.installHttpCache(this);
        SystemInitializer.INSTANCE.cacheRoomLabels();
        SystemInitializer.INSTANCE.switchServerEnv();
        LeakSwitchInitializer.INSTANCE.updateLeakSwitch();
        // Reads back the ISetting registered near the start of onCreate.
        ISetting setting = ServiceLocator.get(ISetting.class);
        // Statistics start with the test server flag and with whether the app still waits for the
        // privacy grant.
        HiidoApi.INSTANCE.init(setting.isTestServer(), setting.isAppWaitGrant());
        // When the grant was given on an earlier start, the SDKs and then sign-in start right
        // away. While the app still waits for the grant, neither runs here and other callers start
        // them after consent.
        if (!setting.isAppWaitGrant()) {
            startSdks();
            startSignIn();
        }
    }

    /**
     * The SDK start once the privacy terms are granted: with the process when they were granted on
     * an earlier start, else on consent (SplashActivity, LoginActivity).
     */
    public static void startSdks() {
        // The app secret is set up first, ahead of SdkBootstrap and the SDK parts that follow it.
        ServiceLocator.get(IAppSecret.class).initAppSecret();
        SdkBootstrap.init();
        // Svc, the login SDK's common service, the IM bridge and third-party login then start in
        // that order. Each is fetched from ServiceLocator, so all of them must already be
        // registered by onCreate.
        ServiceLocator.get(ISvc.class).initSvc();
        ServiceLocator.get(ILoginSdk.class).initCommonService();
        ServiceLocator.get(IImBridgeProvider.class).initImBridge();
        ServiceLocator.get(IThirdPartLogin.class).init();
    }

    /** After the SDK start: the auth core, the audio, and the saved account signs in again (SplashActivity runs these in its own steps). */
    public static void startSignIn() {
        // The auth core is started with a null argument and comes first, ahead of the audio and
        // the saved account's sign-in.
        ServiceLocator.get(ILoginSdk.class).initAuthCore(null);
        // Audio starts enabled unless the channel mutes it. For example, when
        // AppChannel.isAudioMuted() is true, initAudio receives false.
        ServiceLocator.get(IChannel.class).initAudio(!AppChannel.isAudioMuted());
        // Runs last, after the login SDK's auth core and the audio channel are started.
        SdkWrapper.instance().startupLogin();
    }
}
