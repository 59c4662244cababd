package base.log;

import android.util.Log;

/** The app's log: a tag, a message that may hold String.format patterns, and their arguments. */
public final class Logger {

    private Logger() {
    }

    public static void verbose(String tag, String format, Object... args) {
        Log.v(tag, format(format, args), throwable(args));
    }

    public static void debug(String tag, String format, Object... args) {
        Log.d(tag, format(format, args), throwable(args));
    }

    public static void info(String tag, String format, Object... args) {
        Log.i(tag, format(format, args), throwable(args));
    }

    public static void warn(String tag, String format, Object... args) {
        Log.w(tag, format(format, args), throwable(args));
    }

    public static void error(String tag, String format, Object... args) {
        Log.e(tag, format(format, args), throwable(args));
    }

    private static volatile int level = Log.VERBOSE;

    /** Sets the lowest android.util.Log priority that log writes. */
    public static void setLevel(int level) {
        Logger.level = level;
    }

    /** An info line written as given (no format patterns), when the level set allows it. */
    public static void log(String tag, String message) {
        if (level <= Log.INFO) {
            Log.i(tag, String.valueOf(message));
        }
    }

    private static String format(String format, Object... args) {
        if (format == null || args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }

    private static Throwable throwable(Object... args) {
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            return (Throwable) args[args.length - 1];
        }
        return null;
    }
}
