// Stand-in for the hydra client's channel state notifier: keeps the last state it was told.
package core.app.module.hydra.client;

public class ChannelStateNotifier {
    public volatile int state;

    public void notifyChannelState(int state) {
        this.state = state;
    }
}
