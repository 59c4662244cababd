// Stand-in for the svc SDK's entry. Its manager is the project's SdkManager (app.rpc), which runs
// over the native-layer stand-in (YYSdk) and the process's Hydra RPC service; it connects nowhere.
package core.svcsdk.api;

import android.content.Context;

import com.dwsvc.outlet.ILogin;
import com.dwsvc.outlet.ISvc;
import com.hydra.Hydra;

import java.util.Map;

import app.protocol.messages.CodecPackets;
import app.protocol.messages.ProtocolTypes;
import app.rpc.SdkManager;
import core.svcsdk.log.SvcLog;

public class ISVCSDKMgr {
    private static final ISVCSDKMgr INSTANCE = new ISVCSDKMgr();
    private final SdkManager manager = new SdkManager();

    public static ISVCSDKMgr instance() {
        return INSTANCE;
    }

    public ISvc svc() {
        return manager.getSvc();
    }

    public ILogin login() {
        return manager.getLogin();
    }

    /** Starts the manager with this app's name, version and log directory, and binds the RPC service. */
    public void init(Context context, String logDir, Map<Byte, ProtocolTypes.ApAddress> aps) {
        SvcLog.info("ISVCSDKMgr", "init logDir:" + logDir + " aps:" + (aps == null ? "default" : aps.size()));
        CodecPackets.SessionPacket info = new CodecPackets.SessionPacket();
        info.iv = context.getPackageName().getBytes();
        String version = null;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            SvcLog.info("ISVCSDKMgr", "no version: " + e);
        }
        info.signature = String.valueOf(version).getBytes();
        info.key = logDir == null ? null : logDir.getBytes();
        // The directory the native layer loads from: this build's java.library.path.
        info.nonce = System.getProperty("java.library.path", "").split(java.io.File.pathSeparator)[0].getBytes();
        manager.initSdk(context, info, new CodecPackets.SparseHolder(), aps);
        manager.registerRpcService(Hydra.hydra());
    }
}
