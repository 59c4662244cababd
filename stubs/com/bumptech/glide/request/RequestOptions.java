// Stand-in for Glide's RequestOptions: the stand-in loader takes no options from it.
package com.bumptech.glide.request;

public class RequestOptions {
    public static RequestOptions decodeTypeOf(Class<?> type) {
        RequestOptions options = new RequestOptions();
        return options;
    }

    public RequestOptions lock() {
        return this;
    }
}
