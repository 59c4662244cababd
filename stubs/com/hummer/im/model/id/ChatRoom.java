// Stand-in for the IM SDK's chat room identity.
package com.hummer.im.model.id;

public class ChatRoom extends Identity {
    public ChatRoom(long id) {
        super(id);
    }
}
