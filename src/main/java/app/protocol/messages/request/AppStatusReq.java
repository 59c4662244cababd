package app.protocol.messages.request;

import app.protocol.base.ProtocolMessage;

/** Tells the server whether the app is in the foreground (true) or the background (false). */
public class AppStatusReq extends ProtocolMessage {
    /** This build's command number for the app-status packet. */
    public static final int COMMAND = 200;

    private final boolean foreground;

    public AppStatusReq(boolean foreground) {
        this.foreground = foreground;
    }

    @Override
    public int getCommand() {
        return COMMAND;
    }

    @Override
    public byte[] marshall() {
        writeBoolean(foreground);
        return super.marshall();
    }
}
