package app.handler;

import base.log.Logger;

/** The SDK's user-event module: it logs the events the native layer raises for it. */
public class HandlerImpl {
    public void handleEvent(int type, int subType, byte[] data) {
        Logger.info("YYSDK", "user event " + subType + ", " + (data == null ? 0 : data.length) + " bytes");
    }
}
