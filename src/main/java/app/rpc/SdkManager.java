/*
 * Owns the native SDK lifecycle and bridges it to the app. initSdk copies the session packet into
 * fields, serializes a SystemInfo through the shared buffer pool to initialize the JNI object,
 * then prepares login and starts network monitoring; deinit undoes this. sendRequest serializes
 * outgoing requests for the native layer. The native layer calls back through IYYAPICallback to
 * fetch tokens, read and write Base64 caches in SharedPreferences, and deliver events that onEvent
 * routes by type to the component objects. started spans initSdk to deinit, while initialized is
 * true only after native initialization succeeded.
 */
package app.rpc;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.util.SparseArray;

import com.dwsvc.base.IYYAPICallback;
import com.dwsvc.jni.YYSdk;
import com.dwsvc.outlet.ILogin;
import com.dwsvc.outlet.ISession;
import com.dwsvc.outlet.ISvc;
import com.irpcservice.IRPCService;

import java.util.Map;

import app.handler.HandlerImpl;
import app.helper.HelperImpl;
import base.log.Logger;
import app.log.PathHelper;
import app.login.LoginImpl;
import app.protocol.messages.ProtocolTypes.ApAddress;
import app.protocol.messages.ProtocolTypes.DebugConfig;
import app.protocol.messages.ProtocolTypes.SystemInfo;
import app.protocol.messages.CodecPackets.SessionPacket;
import app.protocol.messages.CodecPackets.SparseHolder;
import app.session.SessionImpl;
import app.svc.SvcImpl;
import app.util.NetworkUtil;
import app.util.PooledBuffer;
import app.util.Request2;

public class SdkManager implements IYYAPICallback {

    /** 会话状态管理 */
    public SessionImpl sessionImpl = null;
    public LoginImpl loginImpl = null;

    public SvcImpl svcImpl = null;
    public HelperImpl helperImpl = null;
    public HandlerImpl handlerImpl = null;

    public YYSdk sdk;
    public SessionPacket appInfo = null;
    /**
     * Taken from the session packet's sessionId and copied into SystemInfo.clientId.
     */
    public long clientId;
    /**
     * appName, appVersion, logFilePath and libPath hold private copies made by their setters, so
     * later changes to the caller's arrays do not reach them.
     */
    public byte[] appName;
    public byte[] appVersion;
    public byte[] logFilePath = null;
    public byte[] libPath = null;
    /**
     * initialized is set only after the native object reports isInit and is cleared by deinit;
     * started is set on entry to initSdk, and initNativeSdk refuses to run without it.
     */
    public boolean initialized = false;
    public boolean started = false;
    public long netId = 0;
    /**
     * Accumulates non-null extras across mergeExtraData calls and is assigned by reference to
     * appInfo.extras, so later merges also show up there.
     */
    public SparseArray<byte[]> extraData = new SparseArray<byte[]>();

    public static Context appContext;
    /**
     * Copy of the packet's version field, which also sets the log level; written into
     * SystemInfo.appId.
     */
    public int appId ;
    public boolean ready = true;
    public boolean pendingFlag = false;
    /**
     * Created in initNativeSdk; the cache callbacks read and write it, so they need initialization
     * to have reached that point.
     */
    public SharedPreferences prefs;

    public NetworkUtil netHelper = null ;


    public SdkManager(){
        initialized = false ;

        appInfo = new SessionPacket();
        // Hands this instance to the RpcBridge singleton as its dispatcher as soon as it is
        // constructed.
        RpcBridge.getInstance().setDispatcher(this);

    }

    //清理的操作
    public void deinit(){
        // Cleared even when not initialized, so after a failed init sendRequest also answers 255.
        started = false;
        if (!initialized) {
            Logger.info("YYSDK", "deInit error, ProtoSDKMgrImpl is not initialized!!");
            return;
        }

        initialized = false;
        // The native side is shut down first, then the shared buffer pool is released and the
        // network monitor stopped.
        sdk.DeInitSDK();


        BufferPoolHolder.releasePool();

        if( netHelper != null ){
            netHelper.stop();
        }

        // References are dropped under the instance lock, the same lock getLogin and the
        // synchronized initSdk hold.
        synchronized (this) {

            Logger.info("YYSDK", "ProtoMgrImpl jni deInit");
            loginImpl = null;
            sessionImpl = null;
            helperImpl = null;
            svcImpl = null;
            sdk = null;
            netHelper = null ;
        }

        Logger.info("YYSDK", "protoMgrImp deinit success");
    }

    public void setNetId(long netId) {
        this.netId = netId;
    }

    public long getNetId() {
        return this.netId;
    }


    //获取会话状态管理对象
    public ISession getSession() {
        // Created lazily and reused, so onEvent has a target for type 1 once initNativeSdk or
        // prepareSession has called this.
        if (sessionImpl == null) {
            sessionImpl = new SessionImpl(this);
        }

        return sessionImpl;
    }


    public ILogin getLogin() {
        // The instance lock keeps concurrent callers from building two LoginImpl objects here.
        synchronized (this) {
            if( loginImpl == null )
                loginImpl = new LoginImpl(this);
            return loginImpl;
        }
    }



    public ISvc getSvc(){
        if (svcImpl == null) {
            svcImpl = new SvcImpl(this);
        }
        return svcImpl;
    }


    public HelperImpl getHelperImpl(){
        if( helperImpl == null ){
            helperImpl = new HelperImpl(this);
        }
        return helperImpl ;
    }


    public void registerRpcService(IRPCService service){
        if( service == null  ) return ;


        RpcBridge.getInstance().bindService(service);
    }


    /**
     * 处理外部调用 SDK 请求   调用SDK 业务
     */

    public int dispatchRequest(Request2 request){

        return RpcBridge.getInstance().dispatch(request);
    }

    public boolean isReady(){
        return ready ;
    }

    public boolean isPendingFlag(){
        return pendingFlag ;
    }

    public String getSdkVersion(){
        return "2.10.2";
    }

    public final void applyAppKey(byte[] appName) {

    }

    public final void applyExtraKey(byte[] appName) {

    }


    public byte[] getLogFilePath() {
        return logFilePath;
    }


    public byte[] getAppName() {
        return appName;
    }


    public byte[] getAppVersion() {
        return appVersion;
    }

    public void setAppName(byte[] appName) {
        // Null or empty input keeps the previous name; otherwise the bytes are copied and also
        // sent to the bridge as a String decoded with the platform default charset.
        if (appName != null && appName.length > 0) {
            byte[] data = new byte[appName.length];
            System.arraycopy(appName, 0, data, 0, appName.length);
            this.appName = data;

            RpcBridge.getInstance().setClientFrom(new String(appName));
        }
    }

    public void setAppVersion(byte[] appVersion) {
        if (appVersion != null && appVersion.length > 0) {
            byte[] data = new byte[appVersion.length];
            System.arraycopy(appVersion, 0, data, 0, appVersion.length);
            this.appVersion = data;
        }
    }

    public void setLogFilePath(byte[] logFilePath) {
        if (logFilePath != null && logFilePath.length > 0) {
            byte[] data = new byte[logFilePath.length];
            System.arraycopy(logFilePath, 0, data, 0, logFilePath.length);
            this.logFilePath = data;
        }
    }

    public void setLibPath(byte[] libPath) {
        if (libPath != null && libPath.length > 0) {
            byte[] data = new byte[libPath.length];
            System.arraycopy(libPath, 0, data, 0, libPath.length);
            this.libPath = data;
        }
    }

    public void setClientId(long clientId) {
        this.clientId = clientId;
    }

    public Context getContext() {
        return appContext;
    }


    public final void syncAppInfo(){
        // Maps fields back onto the packet's own names: iv carries the app name, signature the
        // version, key the log path and createdAt the network id.
        appInfo.iv = appName;
        appInfo.signature = appVersion;
        appInfo.key = logFilePath;
        appInfo.createdAt = netId;


        appInfo.extras = extraData ;
    }

    public final void mergeExtraData(SparseArray<byte[]> extra) {

        // Null values are skipped and an existing key is overwritten by the new value; the
        // argument must be non-null because size() is called on it.
        for (int i = 0; i < extra.size(); i++) {
            int key = extra.keyAt(i);
            byte[] data = extra.get(key);
            if (data != null) {
                extraData.put(key, data);
            }
        }

    }

    public final void prepareSession(SessionPacket sp,SparseHolder appExtra,Map<Byte, ApAddress> configMap){

        // Ensures the login and session components exist, then asks LoginImpl to prepare.
        loginImpl = (LoginImpl)getLogin();
        getSession();

        loginImpl.prepare();

        buildDebugConfigSafe(configMap);

    }



    @Override
    public void updateNetInfo() {
        NetworkUtil.refresh(appContext);
    }


    @Override
    public byte[] getToken(boolean appchanged,long code, boolean codechanged) {
        // Creates the login component on demand so a token request from the native layer always
        // has a LoginImpl, then passes the three flags to fetchToken.
        if( loginImpl == null ){
            loginImpl = new LoginImpl(this);
        }
         return loginImpl.fetchToken(appchanged, code, codechanged);
    }


    public synchronized void initSdk(Context context,SessionPacket appInfo,SparseHolder extraData,Map<Byte, ApAddress> configMap){

        // Set before the initialized check so that initNativeSdk, which returns false when not
        // started, can proceed; a repeat call after success only logs and returns.
        started = true;

        if (initialized) {
            Logger.info("YYSDK", "ProtoMgrImp::init: with appinfo, system has been inited");
            return;
        }

        // Field mapping from the packet: sessionId becomes clientId, iv the app name, signature
        // the version, extras are merged, createdAt becomes netId, key the log path and nonce the
        // library path.
        this.setClientId(appInfo.sessionId);
        this.setAppName(appInfo.iv);
        this.setAppVersion(appInfo.signature);

        this.mergeExtraData(appInfo.extras);
        this.setNetId(appInfo.createdAt);
        this.setLogFilePath(appInfo.key);
        this.setLibPath(appInfo.nonce);
        // Refreshes the appInfo field from the values just stored; inside this method the
        // parameter named appInfo shadows that field.
        this.syncAppInfo();

        SdkManager.appContext = context;
        Logger.setLevel(appInfo.version);
        appId = appInfo.version;

        // On native init failure the method returns before login is prepared or the network
        // monitor started, leaving initialized false but started true.
        if(  !this.initNativeSdk(context,buildDebugConfigSafe(configMap)) ){
            Logger.info("YYSDK", "ProtoMgrImp::init: with appinfo, init sdk failed");
            return ;

        }
        // Passes the appInfo field, not the parameter, together with the extraData parameter that
        // shadows the field.
        this.prepareSession(this.appInfo, extraData,configMap);

        if( netHelper == null ){
            netHelper = new NetworkUtil(appContext);
            netHelper.start();
        }

        this.applyExtraKey(appInfo.iv);
        this.applyAppKey(appInfo.iv);

        Logger.info("YYSDK",
                "ProtoMgrImp::init: with appinfo, successfully: appname:"
                        + new String(appInfo.iv) + ", appVer:"
                        + new String(appInfo.signature));

    }


    public final boolean initNativeSdk(Context context,DebugConfig testConfig){

            // The caller must have gone through initSdk, which sets started.
            if( started == false ){

                Logger.info("YYSDK", "ProtoMgrImpl::initsdk: sdk has been not started");
                return false;
            }


            // Without a library path from the packet, the app's nativeLibraryDir is used; if that
            // lookup throws, an empty path is stored and initialization continues.
            if (libPath == null) {
                String libPath = "";
                try {
                    PackageManager pm = context.getPackageManager();
                    ApplicationInfo ai = pm.getApplicationInfo(
                            context.getPackageName(),
                            PackageManager.GET_SHARED_LIBRARY_FILES);
                    libPath = ai.nativeLibraryDir;
                } catch (Exception e) {
                    Logger.info("YYSDK","ProtoMgrImpl::initsdk: get libpath failed!");
                }
                this.libPath = libPath.getBytes();

            }


            // Private preferences file backing the LBS and client config caches.
            prefs = context.getSharedPreferences("lbscache", Context.MODE_PRIVATE);
            // Creating these before the native object gives onEvent login, session, helper and
            // service targets.
            loginImpl = (LoginImpl)this.getLogin();
            sessionImpl = (SessionImpl)this.getSession();

            helperImpl = getHelperImpl();
            svcImpl = (SvcImpl)getSvc();

            //创建SDK对象
            sdk = new YYSdk(this);

            SystemInfo sysInfo = null;
            if (sdk != null) {
                // The shared pool must exist before PooledBuffer is built from getPool below;
                // initPool does nothing if it already exists.
                BufferPoolHolder.initPool();

                // 准备系统数据，最多尝试 3 次
                for (int i = 0; (sysInfo == null) && (i < 3); ++i, sysInfo = this.buildSystemInfo(testConfig));

                // The loop above has an empty body and calls buildSystemInfo in its update clause:
                // i=0 enters, builds attempt 1 and sets i=1; if that was null, attempts 2 and 3
                // follow, and the loop stops at i=3 or on the first non-null result.
                if (sysInfo == null) {
                    Logger.info("YYSDK", "ProtoMgrImpl::initsdk: init sysinfo failed");

                    // sdk.init is never called on this path, so the isInit check below decides the
                    // outcome.
                    initialized = false;
                } else {
                    sysInfo.appId = appId;
                    // Serializes into a 4096-byte pooled buffer and frees it once serialize has
                    // returned the byte array passed to sdk.init.
                    PooledBuffer pooledBuffer = new PooledBuffer(4096, BufferPoolHolder.getPool());
                    byte[] buffer = sysInfo.serialize(pooledBuffer);
                    pooledBuffer.freeBuffer();

                    sdk.init(libPath, buffer);
                }
            }

            if (!sdk.isInit()) {
                Logger.info("YYSDK", "ProtoMgrImpl::initsdk: init jni failed");

                return false;
            }
            initialized = true;

            YYSdk.getLocalSockPort();

            Logger.info("YYSDK", "ProtoMgrImpl::initsdk: init successfully");
            return true;
    }


    /**
     * 构建传给 native 层的系统初始化信息
     */
    public SystemInfo buildSystemInfo(DebugConfig testConfig) {
        SystemInfo sysParam = new SystemInfo((byte) 0, (byte) 0);
        // Any Throwable in this block makes the method return null, which initNativeSdk counts as
        // a failed attempt and retries.
        try {

            //设置ChiId
            sysParam.clientId = clientId;

            //设置appName
            sysParam.appName = this.getAppName();

            //设置版本号
            sysParam.appVersion = this.getAppVersion();

            //设置日志路径
            if (logFilePath == null) {

                // With no log path supplied, the external storage root plus PathHelper's suffix is
                // used and kept in the field, so retries reuse it; if either part is null the
                // field stays null.
                String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();

                String logPostfix = PathHelper.getLogPathSuffix();
                if (sdcardPath != null && logPostfix != null) {
                    logFilePath = (sdcardPath + logPostfix).getBytes();
                }
            }

            sysParam.logFilePath = logFilePath;

            sysParam.netId = this.getNetId();

            // Copies each extra entry into the SystemInfo's own map under the same key, replacing
            // any value already there.
            SparseArray<byte[]> data = getExtraData();
            SparseArray<byte[]> exDatas = (SparseArray<byte[]>) sysParam.extraData;
            for (int i = 0; i < data.size(); i++) {
                int key = data.keyAt(i);
                exDatas.put(key, data.get(key));
            }

            sysParam.netStatus = 0;
            String testIp = "";
            int testPort = 0;

            // Mode bit 0x02 wins over 0x01, so mode 3 picks the svc address; the signal address
            // gets an |AP suffix. If the port text fails to parse, the error is logged and the IP
            // already set is kept with port 0.
            if( testConfig != null && testConfig.mode != 0 ){
                try {
                    //0 signal 0x01 svc 0x02
                    if( (testConfig.mode & 0x02 ) == 0x02 ){
                        testIp = new String(testConfig.svcIp);
                        testPort = Integer.parseInt(new String(testConfig.svcPort));
                    }else if((testConfig.mode & 0x01 ) == 0x01 ){
                        testIp = new String(testConfig.signalIp);
                        testIp += "|AP";
                        testPort = Integer.parseInt(new String(testConfig.signalPort));
                    }
                } catch (Throwable t) {
                    Logger.info("YYSDK", "systemInit test env failed!!! :" + t.getLocalizedMessage() );
                }
            }

            sysParam.testIp = testIp ;
            sysParam.testPort = testPort ;

            sysParam.sdkVersion = this.getSdkVersion();

        } catch (Throwable t) {
            sysParam = null;
            Logger.info("YYSDK", "systemInit failed!!! :" + t.getLocalizedMessage() );
        } finally {
            if (sysParam != null) {
            StringBuilder buffer = new StringBuilder();
            buffer.append("systemInit ");
            buffer.append(" appId= ").append(sysParam.clientId);
            buffer.append(" appName= ").append(new String(sysParam.appName));
            buffer.append(" appVer=").append(new String(sysParam.appVersion));
            buffer.append(" sdkVer=").append(getSdkVersion());
            buffer.append(" logFilePath= ").append(
                    new String(sysParam.logFilePath));

            buffer.append(" netStatus=").append(sysParam.netStatus);
            buffer.append(" testip= ").append(sysParam.testIp);
            buffer.append(" testport=").append(sysParam.testPort);

            Logger.info("YYSDK", buffer.toString());
            }
        }
        return sysParam;
    }


    public int sendRequest(Request2 req){

        // 255: SDK 未启动或未初始化
        if (!started) {

            return 255;
        }
        // Rejects a null request, modType 10001 or reqType -1 with -1 before any serialization.
        if (req == null
                || req.getModType() == 10001
                || req.getReqType() == -1) {

            return -1;
        }

        // This pair is only logged; it is then sent like any other request.
        if (req.getModType() == 0
                && req.getReqType() == 101) {
            Logger.info("YYSDK", "=====sendRequest TransmitDataViaSignalTunel");
        }

        // Started but not yet initialized falls through to 255 at the end.
        if ( initialized ) {
            byte[] data = null;
            try {
                PooledBuffer pooledBuffer = new PooledBuffer(4096, BufferPoolHolder.getPool());
                try {
                    data = req.serialize(pooledBuffer);
                } finally {
                    // Runs in finally, so the pooled buffer is returned even when serialize
                    // throws.
                    pooledBuffer.freeBuffer();
                }
            } catch (Exception e) {
                Logger.info("yysdk", "====="+"exception e=" + e.toString()
                        +" reqType="+req.getReqType()+" modtype="+req.getModType());
                // 2: 序列化失败
                return 2;
            }



            return YYSdk.sendRequest(req.getModType(), req.getReqType(), data);
        }

        return 255;
    }



    @Override
    @TargetApi(9)
    public void cacheLbsIp(int appId, byte[] data) {
        // Stored under the decimal appId as Base64 text; apply writes asynchronously on API 9 and
        // up, commit writes synchronously below that.
        String appIdString = "" + appId;
        String lbsCacheData = Base64.encodeToString(data, Base64.DEFAULT);

        int SDK_Version = Build.VERSION.SDK_INT;
        if (SDK_Version >= 9) {
            Logger.info("YYSDK", "build version " + SDK_Version + " apply");
            prefs.edit().putString(appIdString, lbsCacheData)
                    .apply();
        } else {
            Logger.info("YYSDK", "build version " + SDK_Version + " commit");
            prefs.edit().putString(appIdString, lbsCacheData)
                    .commit();
        }
    }

    @Override
    public byte[] getLbsIp(int appId) {
        Logger.info("YYSDK", "getLbsIp appId=" + appId);
        String appIdString = "" + appId;
        // A missing key yields an empty string, which decodes to an empty array.
        return Base64.decode(prefs.getString(appIdString, ""), Base64.DEFAULT);
    }

    @Override
    @TargetApi(9)
    public void cacheDynDefLbs(byte[] data) {
        String lbsCacheData = Base64.encodeToString(data, Base64.DEFAULT);

        int SDK_Version = Build.VERSION.SDK_INT;
        if (SDK_Version >= 9) {
            Logger.info("YYSDK", "build version " + SDK_Version + " apply");
            prefs.edit().putString("lbsDynDefaultLbs", lbsCacheData)
                    .apply();
        } else {
            Logger.info("YYSDK", "build version " + SDK_Version + " commit");

            prefs.edit().putString("lbsDynDefaultLbs", lbsCacheData)
                    .commit();
        }
    }

    @Override
    public byte[] getDynDefLbs() {
        byte[] data = Base64.decode(
                prefs.getString("lbsDynDefaultLbs", ""), Base64.DEFAULT);
        Logger.info("YYSDK", "getDynDefLbs data size=" + data.length);
        return data;
    }

    @Override
    public byte[] getAntiRes(byte[] chanllenge, int timestamp) {
        byte[] res = "".getBytes();
        return res;
    }

    @Override
    @TargetApi(9)
    public void cacheCliConfig(byte[] data) {
        String lbsCacheData = Base64.encodeToString(data, Base64.DEFAULT);

        int SDK_Version = Build.VERSION.SDK_INT;
        if (SDK_Version >= 9) {
            Logger.info("YYSDK", "build version " + SDK_Version + " apply");
            prefs.edit().putString("clientConfig", lbsCacheData)
                    .apply();
        } else {
            Logger.info("YYSDK", "build version " + SDK_Version + " commit");

            prefs.edit().putString("clientConfig", lbsCacheData)
                    .commit();
        }
    }

    @Override
    public byte[] getCliConfig() {
        return Base64.decode(prefs.getString("clientConfig", ""),
                Base64.DEFAULT);
    }

    @Override
    public void onEvent(int type, int subType, byte[] data) {
        // Type 10001 is dropped, the same value sendRequest rejects as modType. Each other type
        // goes to exactly one component and only if that component is non-null; unknown types, or
        // types whose component is null, are ignored.
        if (type == 10001) {
            return;
        }

        // 按模块类型分发事件：0 登录，1 会话，3 助手，4 服务，7 用户事件
        if (loginImpl != null
                && type == 0) {
            loginImpl.handleEvent(type, subType, data);
        } else {
            if (sessionImpl != null
                    && type == 1) {
                sessionImpl.handleEvent(type, subType, data);
            } else {
                if (helperImpl != null
                        && type == 3) {
                    helperImpl.handleEvent(type, subType, data);
                } else {
                    if (svcImpl != null
                            && type == 4) {
                        svcImpl.handleEvent(type, subType, data);
                    } else {
                        if (handlerImpl != null
                                && type == 7) {
                            handlerImpl.handleEvent(type, subType, data);
                        }
                    }
                }
            }
        }
    }


    @Override
    public int getISPType() {
        return NetworkUtil.getIspType(appContext);
    }


    public SparseArray<byte[]> getExtraData(){
        return extraData;
    }



    /**
     * 根据测试服务器地址表构建调试配置
     */
    public final DebugConfig buildDebugConfig(Map<Byte, ApAddress> configmap) {

        DebugConfig res = null;
        // A null map yields null, which buildSystemInfo treats as no test endpoint.
        if (configmap == null) {

            Logger.info("YYSDK", "send set ConfigDbgAPReq mode 0");

            return res;
        }

        res = new DebugConfig();

        // 1: signal 地址
        ApAddress apInfo = configmap.get((byte) 1);
        // Key 1 holds the signal access point and key 2 the svc one; ip and port strings are
        // encoded with the platform default charset.
        if (apInfo != null) {
            res.setEntry((byte) 1, apInfo.ip.getBytes(), apInfo.port.getBytes());
        }

        // 2: svc 地址
        apInfo = configmap.get((byte) 2);
        if (apInfo != null) {
            res.setEntry((byte) 2, apInfo.ip.getBytes(), apInfo.port.getBytes());
        }

        Logger.info("YYSDK", "send set ConfigDbgAPReq mode " + res.mode
                + " signal ip " + new String(res.signalIp)
                + "signal port " + new String(res.signalPort)
                + " svc ip " + new String(res.svcIp)
                + ", svc port " + new String(res.svcPort));

        return res;
    }

    /**
     * 构建调试配置，出错时返回 null
     */
    public final DebugConfig buildDebugConfigSafe(Map<Byte, ApAddress> config) {

        DebugConfig res = null;
        // Any Throwable is logged and turned into a null result, so callers only ever see a config
        // or null.
        try {
            res = this.buildDebugConfig(config);
        } catch (Throwable t) {
            Logger.info("YYSDK","set ConfigDbgAPReq error " + t.getLocalizedMessage());
        }

        return res;
    }

}
