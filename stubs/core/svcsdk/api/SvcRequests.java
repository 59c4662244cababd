// Stand-in for the svc SDK's requests: a send to an app id and a group subscription.
package core.svcsdk.api;

public class SvcRequests {
    public static class GroupAppIds {
        public int[] mAppIds;
        public long groupId;
        public long groupType;
    }

    public static class Request {
        public final int appId;
        public final long os;
        public final long from;
        public final byte[] msg;
        public final byte[] businessUri;

        public Request(int appId, long os, long from, byte[] msg) {
            this(appId, os, from, msg, null, 0, null);
        }

        public Request(int appId, long os, long from, byte[] msg, Object extra, int flags, byte[] businessUri) {
            this.appId = appId;
            this.os = os;
            this.from = from;
            this.msg = msg;
            this.businessUri = businessUri;
        }
    }
}
