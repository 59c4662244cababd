/*
 * Writes one message at info level under a tag, passed as the argument of a "%s" format.
 */
package app.base.lib.util.support;

import base.log.Logger;

/** A one-line info log. */
public final class LogUtil {
    private LogUtil() {
    }

    public static void log(String tag, String message) {
        Logger.info(tag, "%s", message);
    }
}
