// Stand-in for the svc SDK's base event type handed to watchers.
package core.svcsdk.event;

public class BaseEvent {
}
