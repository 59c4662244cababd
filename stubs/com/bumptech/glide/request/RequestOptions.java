// Stand-in for Glide's RequestOptions: the decode type a request asks for, lockable against change.
package com.bumptech.glide.request;

public class RequestOptions {
    private Class<?> decodeType;
    private boolean locked;

    public static RequestOptions decodeTypeOf(Class<?> type) {
        RequestOptions options = new RequestOptions();
        options.decodeType = type;
        return options;
    }

    public RequestOptions lock() {
        locked = true;
        return this;
    }
}
