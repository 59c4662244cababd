package com.duowan.makefriends.framework.rx;

/** Takes one value handed over by an Observable. */
public interface Consumer<T> {
    void accept(T t) throws Exception;
}
