package app.sdk.protocol;

/** Log lines the SDK layer writes through its login outlet. */
public class LogMessages {
    public static class LogMessage {
        public String message;
    }
}
