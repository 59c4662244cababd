// Stand-in for the slog library's logger interface.
package net.slog;

public interface SLogger {
    void verbose(String format, Object... args);

    void debug(String format, Object... args);

    void info(String format, Object... args);

    void warn(String format, Object... args);

    void error(String format, Object... args);
}
