// Stand-in for the IM SDK's message: its receiver, its content and the key-values sent with it.
package com.hummer.im.model.chat;

import com.hummer.im.model.chat.contents.Text;
import com.hummer.im.model.id.ChatRoom;

import java.util.Map;

public class Message {
    public final ChatRoom receiver;
    public final Text content;
    public Map<String, String> kvExtra;

    public Message(ChatRoom receiver, Text content) {
        this.receiver = receiver;
        this.content = content;
    }
}
