package base.log;

import android.util.Log;

/** The app's log: a tag, a message that may hold String.format patterns, and their arguments. */
public final class Logger {

    private Logger() {
    }

    public static void verbose(String tag, String format, Object... args) {
        if (level <= Log.VERBOSE) {
            Log.v(tag, format(format, args), throwable(args));
        }
    }

    public static void debug(String tag, String format, Object... args) {
        if (level <= Log.DEBUG) {
            Log.d(tag, format(format, args), throwable(args));
        }
    }

    public static void info(String tag, String format, Object... args) {
        if (level <= Log.INFO) {
            Log.i(tag, format(format, args), throwable(args));
        }
    }

    public static void warn(String tag, String format, Object... args) {
        if (level <= Log.WARN) {
            Log.w(tag, format(format, args), throwable(args));
        }
    }

    public static void error(String tag, String format, Object... args) {
        if (level <= Log.ERROR) {
            Log.e(tag, format(format, args), throwable(args));
        }
    }

    private static volatile int level = Log.VERBOSE;

    /** True while Logger writes debug messages, so one that is costly to build can be skipped. */
    public static boolean isEnabled() {
        return level <= Log.DEBUG;
    }

    /** A debug message (a trailing Throwable is logged with it). */
    public static void log(String tag, String msg, Object... args) {
        debug(tag, msg, args);
    }

    /** Sets the lowest android.util.Log priority that Logger writes. */
    public static void setLevel(int level) {
        Logger.level = level;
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
