package base.app.core.util.rx;

import com.duowan.makefriends.framework.rx.Consumer;

import base.log.Logger;

/** A Consumer whose failure is logged rather than thrown back to the Observable. */
public abstract class SafeConsumer<T> implements Consumer<T> {

    public abstract void safeAccept(T t) throws Exception;

    @Override
    public final void accept(T t) {
        try {
            safeAccept(t);
        } catch (Throwable e) {
            Logger.error("SafeConsumer", "accept failed", e);
        }
    }
}
