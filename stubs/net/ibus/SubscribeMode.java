// Stand-in for the net.ibus event-bus annotation library: how a subscriber is called.
package net.ibus;

public enum SubscribeMode {
    Sync,
    Async,
    AsyncOrder
}
