// Stand-in for the GSLB HTTP-DNS SDK's event hook: the SDK's log messages.
package com.yy.gslbsdk;

public class GslbEvent {
    public interface GslbEventListener {
        void onMessage(String message);
    }
}
