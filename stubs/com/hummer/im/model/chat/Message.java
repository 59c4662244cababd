// Stand-in for the IM SDK's message: its sender and receiver, its content, the key-values sent with
// it, and the IM service's unique id and send time (ms) of a message that arrived.
package com.hummer.im.model.chat;

import com.hummer.im.model.chat.contents.Text;
import com.hummer.im.model.id.Identity;

import java.util.Map;

public class Message {
    public Identity sender;
    public final Identity receiver;
    public final Text content;
    public Map<String, String> kvExtra;
    public String uuid;
    public long timestamp;

    public Message(Identity receiver, Text content) {
        this.receiver = receiver;
        this.content = content;
    }
}
