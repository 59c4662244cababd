// Stand-in for the slog library's log levels, lowest first.
package net.slog.composor;

public enum LogLevel {
    Verbose, Debug, Info, Warn, Error
}
