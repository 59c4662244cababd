// Stand-in for the IM SDK's chat room identity.
package com.hummer.im.model.id;

public class ChatRoom {
    public final long id;

    public ChatRoom(long id) {
        this.id = id;
    }
}
