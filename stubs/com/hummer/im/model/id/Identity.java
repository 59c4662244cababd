// Stand-in for the IM SDK's identity of a sender or receiver: a user or a chat room, by id.
package com.hummer.im.model.id;

public abstract class Identity {
    public final long id;

    protected Identity(long id) {
        this.id = id;
    }
}
