package com.duowan.makefriends.common.provider.imbridge;

/** An IM notice or message as the bridge hands it on: who sent it, and whether to push and name it. */
public abstract class Message {

    /** State of a received message. */
    public static final class Status {
        public static final int RECEIVED = 2;
    }

    /** State of a message being sent. */
    public static final class SendStatus {
        public static final int SENDING = 0;
        public static final int SUCCESS = 1;
    }

    /** What a chat screen is opened for. */
    public static final class Kind {
        public static final int CHAT = 2;
    }

    /** Which of a peer's two sessions a message belongs to. */
    public static final class FakeType {
        public static final int TYPE_DEFAULT = 0;
        public static final int TYPE_ALT = 1;
    }

    /** The "fake" flag carried in a message's JSON. */
    public static final class FakeFlag {
        public static final int FAKE = 1;
    }

    public long getMsgId() {
        return 0;
    }

    public String getNick() {
        return "";
    }

    public abstract long getUid();

    public abstract boolean isNeedName();

    public abstract boolean shouldPush();

    public abstract int getChatType();

    public abstract boolean isForbidden(boolean encrypt);

    public abstract boolean isPeerFake();
}
