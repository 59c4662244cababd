package app.anti.request.sender;

/**
 * Where and how one anti-abuse request is sent: the service and function names, the gateway urls,
 * retries and timeout, and the ids it carries (the request timestamp doubles as the udb id).
 */
public class SendConfig {
    /** The reply could not be parsed. */
    public static final int ERR_PARSE = 20102;
    /** No reply came from the gateway. */
    public static final int ERR_NETWORK = 20104;

    private String pcid;
    private long udbId;
    private String tag;
    private String serverName;
    private String funcName;
    private int retryCount;
    private int timeout;

    public String getPcid() {
        return pcid;
    }

    public void setPcid(String pcid) {
        this.pcid = pcid;
    }

    public long getUdbId() {
        return udbId;
    }

    public void setUdbId(long udbId) {
        this.udbId = udbId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setServerUrl(String serverUrl) {
    }

    public void setBackupUrl(String backupUrl) {
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getFuncName() {
        return funcName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
