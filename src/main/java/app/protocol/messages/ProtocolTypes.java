package app.protocol.messages;

/** Protocol value types. */
public class ProtocolTypes {

    /** A server access point, "ip" and "port" as configured. */
    public static class ApAddress {
        public final String ip;
        public final String port;

        public ApAddress(String ip, String port) {
            this.ip = ip;
            this.port = port;
        }
    }

    /** The SDK's keep-alive; the RPC bridge does not carry it. */
    public static class Heartbeat extends app.sdk.base.Request {
    }

    /** The SDK's own sign-in; the RPC bridge does not carry it. */
    public static class LoginRequest extends app.sdk.base.Request {
    }

    /** A token and device id for the SDK's login module (0), with the sender's cmd. */
    public static class TokenRequest extends app.util.Request2 {
        public byte[] deviceId;
        public byte[] token;
        public int cmd;

        @Override
        public int getModType() {
            return 0;
        }

        @Override
        public int getReqType() {
            return 1;
        }

        @Override
        protected void marshall(java.nio.ByteBuffer out) {
            putBytes(out, deviceId);
            putBytes(out, token);
            out.putInt(cmd);
        }
    }

    /** Test access points for the native SDK: mode 0x01 uses the signal one, 0x02 the svc one. */
    public static class DebugConfig {
        public int mode;
        public byte[] signalIp = new byte[0];
        public byte[] signalPort = new byte[0];
        public byte[] svcIp = new byte[0];
        public byte[] svcPort = new byte[0];

        /** which 1 sets the signal access point, 2 the svc one. */
        public void setEntry(byte which, byte[] ip, byte[] port) {
            if (which == 1) {
                signalIp = ip;
                signalPort = port;
                mode |= 0x01;
            } else if (which == 2) {
                svcIp = ip;
                svcPort = port;
                mode |= 0x02;
            }
        }
    }

    /** What the native SDK is started with: the app, its log path, network and test access point. */
    public static class SystemInfo extends app.util.Request2 {
        private final int modType;
        private final int reqType;
        public long clientId;
        public byte[] appName;
        public byte[] appVersion;
        public byte[] logFilePath;
        public long netId;
        public android.util.SparseArray<byte[]> extraData = new android.util.SparseArray<>();
        public int netStatus;
        public String testIp;
        public int testPort;
        public String sdkVersion;
        public int appId;

        public SystemInfo(byte modType, byte reqType) {
            this.modType = modType;
            this.reqType = reqType;
        }

        @Override
        public int getModType() {
            return modType;
        }

        @Override
        public int getReqType() {
            return reqType;
        }

        @Override
        protected void marshall(java.nio.ByteBuffer out) {
            out.putLong(clientId);
            putBytes(out, appName);
            putBytes(out, appVersion);
            putBytes(out, logFilePath);
            out.putLong(netId);
            out.putInt(extraData.size());
            for (int i = 0; i < extraData.size(); i++) {
                out.putInt(extraData.keyAt(i));
                putBytes(out, extraData.valueAt(i));
            }
            out.putInt(netStatus);
            putString(out, testIp);
            out.putInt(testPort);
            putString(out, sdkVersion);
            out.putInt(appId);
        }
    }
}
