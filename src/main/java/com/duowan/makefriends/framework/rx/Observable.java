package com.duowan.makefriends.framework.rx;

import java.util.concurrent.Callable;

/** A value worked out when subscribed to: handed to onNext, or its failure to onError. */
public class Observable<T> {

    private final Callable<T> source;

    public Observable(Callable<T> source) {
        this.source = source;
    }

    public static <T> Observable<T> just(T value) {
        return new Observable<>(() -> value);
    }

    /** The same value, worked out and handed over on a background thread. */
    public Observable<T> inBackground() {
        return new Observable<T>(source) {
            @Override
            public void subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
                app.util.executor.BackgroundExecutor.execute(() -> Observable.this.subscribe(onNext, onError));
            }
        };
    }

    public void subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        T value;
        try {
            value = source.call();
        } catch (Throwable e) {
            accept(onError, e);
            return;
        }
        try {
            onNext.accept(value);
        } catch (Throwable e) {
            accept(onError, e);
        }
    }

    private static void accept(Consumer<? super Throwable> onError, Throwable e) {
        try {
            onError.accept(e);
        } catch (Exception ignored) {
        }
    }
}
