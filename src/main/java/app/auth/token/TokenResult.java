/*
 * Mutable holder for one token outcome, with public fields, bean-style accessors for most of them
 * and a toString that prints every field. auth and abilityType have no accessors and platform has
 * only a setter, so those three are read or written through the public fields. Nothing here
 * validates values, and every field except mobile keeps Java's default until it is set.
 */
package app.auth.token;

public class TokenResult {
    public int code;
    public String msg;
    public String token;
    public int operatorType;
    public String auth;
    public int platform;
    /**
     * Starts as an empty string, unlike the other String fields, so an unset mobile prints as
     * mobile='' and getMobile returns null only after setMobile(null).
     */
    public String mobile="";
    public String traceId;
    public int abilityType;
    public String authCode;
    public int expiredTime;
    public String operatorAppId;
    public long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(int operator) {
        this.operatorType = operator;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getOperatorAppId() {
        return operatorAppId;
    }

    public void setOperatorAppId(String operatorAppId) {
        this.operatorAppId = operatorAppId;
    }

    public int getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(int expiredTime) {
        this.expiredTime = expiredTime;
    }

    @Override
    public String toString() {
        // Joins every field and wraps Strings in single quotes, so a null String appears as
        // 'null'; for example, a fresh instance gives code=0, msg='null', mobile=''.
        return "TokenResult{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", token='" + token + '\'' +
                ", operatorType=" + operatorType +
                ", auth='" + auth + '\'' +
                ", platform=" + platform +
                ", mobile='" + mobile + '\'' +
                ", traceId='" + traceId + '\'' +
                ", abilityType=" + abilityType +
                ", authCode='" + authCode + '\'' +
                ", expiredTime=" + expiredTime +
                ", operatorAppId='" + operatorAppId + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }
}
