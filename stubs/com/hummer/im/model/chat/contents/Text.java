// Stand-in for the IM SDK's text content.
package com.hummer.im.model.chat.contents;

public class Text {
    public final String text;

    public Text(String text) {
        this.text = text;
    }
}
