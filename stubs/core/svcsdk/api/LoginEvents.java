// Stand-in for the svc SDK's login events: the log line event that the SDK reports to watchers.
package core.svcsdk.api;

import core.svcsdk.event.BaseEvent;

public class LoginEvents {
    public static class LogEvent extends BaseEvent {
        public String message;

        public LogEvent(String message) {
            this.message = message;
        }
    }
}
