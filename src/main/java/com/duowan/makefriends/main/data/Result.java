package com.duowan.makefriends.main.data;

/** A server reply: its code (0 is success) and its data. */
public class Result<T> {
    public int code = -1;
    public T data;

    public boolean isSuccess() {
        return code == 0;
    }

    public T getData() {
        return data;
    }
}
