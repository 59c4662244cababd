// Stand-in for the IM SDK's entry: it records each request (a sign-in with its completion, for a run
// to answer) and hands the listeners only the messages and recalls that a run or test delivers; there
// is no IM server behind it.
package com.hummer.im;

import android.content.Context;

import com.hummer.im.model.chat.Message;
import com.hummer.im.model.id.ChatRoom;
import com.hummer.im.model.id.Identity;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HMR {

    public interface Completion {
        void onSuccess();

        void onFailed(int code, String desc);
    }

    /** The messages of other users to the signed-in user, and their recalls. */
    public interface MessageListener {
        void onMessageReceived(Message message);

        void onMessageRecalled(Identity sender, String uuid);
    }

    /** Every request, as its name followed by its arguments, in order. */
    public static final List<List<Object>> calls = new CopyOnWriteArrayList<>();
    private static final List<MessageListener> listeners = new CopyOnWriteArrayList<>();

    private HMR() {
    }

    /** Starts the SDK afresh: the listeners of an earlier start hear nothing more. */
    public static void init(Context context, long appId) {
        calls.add(Arrays.asList("init", appId));
        listeners.clear();
    }

    public static void addMessageListener(MessageListener listener) {
        listeners.add(listener);
    }

    public static void login(long uid, Completion completion) {
        calls.add(Arrays.asList("login", uid, completion));
    }

    public static void sendMessage(Message message) {
        calls.add(Arrays.asList("sendMessage", message));
    }

    public static void leave(ChatRoom room) {
        calls.add(Arrays.asList("leave", room));
    }

    /** Hands in a message from another user, as the IM service would push it. */
    public static void deliver(Message message) {
        for (MessageListener listener : listeners) {
            listener.onMessageReceived(message);
        }
    }

    /** Hands in the recall of message uuid by its sender. */
    public static void deliverRecall(Identity sender, String uuid) {
        for (MessageListener listener : listeners) {
            listener.onMessageRecalled(sender, uuid);
        }
    }
}
