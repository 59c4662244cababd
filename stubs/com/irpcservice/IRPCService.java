// Stand-in for the Hydra RPC service: it records each request and delivers only the states, answers
// and pushes that a run or test hands it (there is no server behind it).
package com.irpcservice;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IRPCService {

    public enum State { UNAVAILABLE, CONNECTING, ANONYMOUS, LOGGING_IN, LOGED_IN }

    public enum ConnectionState { DISCONNECTED, CONNECTING, CONNECTED }

    public interface EventListener {
        void onStateChanged(State fromState, State toState);

        void onKickoff(int event, String msg, long uid);

        void onTokenEvent(long requestId, int eventId, String msg);

        void onConnectionChanged(ConnectionState connState);
    }

    public interface RequestCallback {
        void onSuccess(byte[] data);

        void onFailed(int code, String desc);
    }

    public interface ILoginSuccess {
        void onCallback();
    }

    public interface ILoginFailed {
        void onCallback(Code code);
    }

    public interface IRPCSuccess {
        void onCallback(long requestId, ServiceId serviceId, Message msg);
    }

    public interface IRPCFailed {
        void onCallback(long requestId, ServiceId serviceId, Code code, Message msg);
    }

    public interface ISubSuccess {
        void onCallback(long requestId, String traceId);
    }

    public interface ISubFailed {
        void onCallback(long requestId, Code code, String traceId);
    }

    /** Pushes from the server: to this user, to a named group, or to a numeric group. */
    public interface MessageListener {
        void onRecv(ServiceId serviceId, Message msg);

        void onRecv(ServiceId serviceId, String group, Message msg);

        void onRecv(ServiceId serviceId, DigitGroup group, Message msg);
    }

    /** Pushes that need no reply. */
    public interface OneWayMessageListener {
        void onRecvOneWay(ServiceId serviceId, Message msg);
    }

    /** Every call made on the service, as its name followed by its arguments, in order. */
    public final List<List<Object>> sent = new CopyOnWriteArrayList<>();
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<MessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private volatile State state = State.UNAVAILABLE;
    private volatile ConnectionState connectionState = ConnectionState.DISCONNECTED;

    public void record(Object... call) {
        sent.add(Arrays.asList(call));
    }

    public void addEventListener(EventListener listener) {
        listeners.add(listener);
    }

    public State getState() {
        return state;
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    public void login(long uid, Token token, ILoginSuccess success, ILoginFailed failed) {
        record("login", uid, token, success, failed);
    }

    public void logout() {
        record("logout");
    }

    /** A listener already added is not added again: each push reaches it once. */
    public void addMessageListener(MessageListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void addOneWayMessageListener(OneWayMessageListener listener) {
    }

    /** Recorded with its callbacks; the reply is whatever a run or test hands to them. */
    public void rpc(RPCParam param, IRPCSuccess success, IRPCFailed failed) {
        record("rpc", param, success, failed);
    }

    public void subscribeDigitGroups(List<DigitGroup> groups, ISubSuccess success, ISubFailed failed) {
        record("subscribeDigitGroups", groups, success, failed);
    }

    public void unsubscribeDigitGroups(List<DigitGroup> groups, ISubSuccess success, ISubFailed failed) {
        record("unsubscribeDigitGroups", groups, success, failed);
    }

    public void subscribeStrGroups(List<String> groups, ISubSuccess success, ISubFailed failed) {
        record("subscribeStrGroups", groups, success, failed);
    }

    public void unsubscribeStrGroups(List<String> groups, ISubSuccess success, ISubFailed failed) {
        record("unsubscribeStrGroups", groups, success, failed);
    }

    /** Hands in a push to this user, as the server would send it. */
    public void deliver(ServiceId serviceId, Message msg) {
        for (MessageListener listener : messageListeners) {
            listener.onRecv(serviceId, msg);
        }
    }

    /** Hands in a push to a named group. */
    public void deliver(ServiceId serviceId, String group, Message msg) {
        for (MessageListener listener : messageListeners) {
            listener.onRecv(serviceId, group, msg);
        }
    }

    /** Hands in a push to a numeric group. */
    public void deliver(ServiceId serviceId, DigitGroup group, Message msg) {
        for (MessageListener listener : messageListeners) {
            listener.onRecv(serviceId, group, msg);
        }
    }

    /** Hands in a change of the service state, as the server would make it. */
    public void deliverState(State toState) {
        State from = state;
        state = toState;
        for (EventListener listener : listeners) {
            listener.onStateChanged(from, toState);
        }
    }

    /** Hands in a change of the connection, as the network would make it. */
    public void deliverConnection(ConnectionState connState) {
        connectionState = connState;
        for (EventListener listener : listeners) {
            listener.onConnectionChanged(connState);
        }
    }

    /** Hands in a kick-off or token event pushed by the server. */
    public void deliverKickoff(int event, String msg, long uid) {
        for (EventListener listener : listeners) {
            listener.onKickoff(event, msg, uid);
        }
    }

    /** String-named broadcast groups; the callbacks stay in sent for a run or test to call. */
    public void subscribeStrGroups(List<String> groups, Runnable onSuccess, Runnable onFail) {
        record("subscribeStrGroups", groups, onSuccess, onFail);
    }

    public void unsubscribeStrGroups(List<String> groups, Runnable onSuccess, Runnable onFail) {
        record("unsubscribeStrGroups", groups, onSuccess, onFail);
    }
}
