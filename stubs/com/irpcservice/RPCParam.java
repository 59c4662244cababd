// Stand-in for the Hydra RPC SDK's request: server, function, payload and options.
package com.irpcservice;

import java.util.Map;

public class RPCParam {
    public String serverName;
    public String context;
    public String funcName;
    public Map<String, String> headers;
    public String protoType;
    public String traceId;
    public byte[] protoData;
    public Map<String, String> routeArgs;
    public long timeout = -1;
    public long retryTimes = -1;

    public static class Builder {
        private final RPCParam param = new RPCParam();

        public Builder(String serverName) {
            param.serverName = serverName;
        }

        public Builder setContext(String context) {
            param.context = context;
            return this;
        }

        public Builder setFuncName(String funcName) {
            param.funcName = funcName;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            param.headers = headers;
            return this;
        }

        public Builder setProtoType(String protoType) {
            param.protoType = protoType;
            return this;
        }

        public Builder setTraceId(String traceId) {
            param.traceId = traceId;
            return this;
        }

        public Builder setProtoData(byte[] data) {
            param.protoData = data;
            return this;
        }

        public Builder setRouteArgs(Map<String, String> routeArgs) {
            param.routeArgs = routeArgs;
            return this;
        }

        public Builder setTimeout(long timeout) {
            param.timeout = timeout;
            return this;
        }

        public Builder setRetryTimes(long retryTimes) {
            param.retryTimes = retryTimes;
            return this;
        }

        public RPCParam build() {
            return param;
        }
    }
}
