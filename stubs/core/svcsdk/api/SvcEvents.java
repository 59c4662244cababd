// Stand-in for the svc SDK's events: the signal channel state and the data pushed for an app id.
package core.svcsdk.api;

import core.svcsdk.event.BaseEvent;

public class SvcEvents {
    public static class ChannelState extends BaseEvent {
        public int state;
    }

    public static class SvcData extends BaseEvent {
        public int appId;
        public byte[] mData;

        public SvcData(int appId, byte[] data) {
            this.appId = appId;
            this.mData = data;
        }
    }
}
