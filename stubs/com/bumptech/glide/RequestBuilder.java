// Stand-in for Glide's RequestBuilder: a request for a resource of one type, carrying the options applied to it.
package com.bumptech.glide;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class RequestBuilder<T> {
    private final List<RequestOptions> options = new ArrayList<>();

    public RequestBuilder<T> apply(RequestOptions requestOptions) {
        options.add(requestOptions);
        return this;
    }
}
