// Stand-in for the signal-service SDK's failure of a request: the server's and the SDK's codes.
package tv.athena.service.api;

public class ServiceFailResult {
    public final int resultCode;
    public final int serverResultCode;
    public final int sdkResultCode;
    public final String description;
    public final long requestId;
    public final String traceId;

    public ServiceFailResult(int resultCode, int serverResultCode, int sdkResultCode, String description, long requestId, String traceId) {
        this.resultCode = resultCode;
        this.serverResultCode = serverResultCode;
        this.sdkResultCode = sdkResultCode;
        this.description = description;
        this.requestId = requestId;
        this.traceId = traceId;
    }

    public ServiceFailResult(int resultCode, int serverResultCode, int sdkResultCode, String description, long requestId) {
        this(resultCode, serverResultCode, sdkResultCode, description, requestId, "");
    }

    public static final class u453e {
        public static final u453e 婍 = new u453e(-2);
        private final int code;

        private u453e(int code) {
            this.code = code;
        }

        public int 䳐() {
            return code;
        }
    }
}
