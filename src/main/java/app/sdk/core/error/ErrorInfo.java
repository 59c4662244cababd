package app.sdk.core.error;

/** An error a one-tap login step ends with: its code and message. */
public class ErrorInfo {
    /** A pre-login that could not start. */
    public static final ErrorInfo preLoginError = new ErrorInfo(-1, "pre-login failed");

    private final int code;
    private final String msg;

    public ErrorInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /** The same error with this message; the shared constant stays as it is. */
    public ErrorInfo setMsg(String msg) {
        return new ErrorInfo(code, msg);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
