package com.duowan.makefriends.framework.callback;

/** An answer that comes later. */
public interface Callback<T> {
    void onCall(T t);
}
