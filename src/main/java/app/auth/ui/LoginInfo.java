/*
 * Mutable holder for one login outcome, with getters and setters for most fields and a toString
 * that prints them all. Unlike TokenResult, operatorType is a String here and mobile starts as
 * null. authCode has a setter but no getter, so toString or the public field are the only ways to
 * read it back.
 */
package app.auth.ui;

public class LoginInfo {
    /**
     * resultCode, expiredTime and timestamp are primitives that read 0 until set, which a reader
     * cannot tell apart from an explicit 0.
     */
    public int resultCode;
    public String operatorType;
    public String msg;
    public String traceId;
    public int expiredTime;
    public long timestamp;
    public String mobile;
    public String accessCode;
    public String authCode;

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getOperatorType() {
        return operatorType;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getMsg() {
        return msg;
    }

    public String getTraceId() {
        return traceId;
    }

    public int getExpiredTime() {
        return expiredTime;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setExpiredTime(int expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAccessCode() {
        return accessCode;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    @Override
    public String toString() {
        // Prints fields in a fixed order that differs from their declaration order and quotes
        // Strings, so an unset accessCode shows as accessCode='null'.
        return "LoginInfo{" +
                "resultCode=" + resultCode +
                ", msg='" + msg + '\'' +
                ", operatorType='" + operatorType + '\'' +
                ", accessCode='" + accessCode + '\'' +
                ", traceId='" + traceId + '\'' +
                ", mobile='" + mobile + '\'' +
                ", authCode='" + authCode + '\'' +
                ", expiredTime=" + expiredTime +
                ", timestamp=" + timestamp +
                '}';
    }

}
