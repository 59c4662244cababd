// Stand-in for the Hydra RPC SDK's message: a reply or a push, its body and headers.
package com.irpcservice;

import java.util.Map;

public class Message {
    private final String context;
    private final Body body;
    private final String traceId;
    private final Map<String, String> headers;

    public Message(String context, Body body, String traceId, Map<String, String> headers) {
        this.context = context;
        this.body = body;
        this.traceId = traceId;
        this.headers = headers;
    }

    public String getContext() {
        return context;
    }

    public Body getBody() {
        return body;
    }

    public String getTraceId() {
        return traceId;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public static class Body {
        private final byte[] data;
        private final String proto;

        public Body(byte[] data, String proto) {
            this.data = data;
            this.proto = proto;
        }

        public byte[] getData() {
            return data;
        }

        public String getProto() {
            return proto;
        }
    }
}
