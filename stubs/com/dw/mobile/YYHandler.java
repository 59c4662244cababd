// Stand-in for the svc SDK's handler: a message is handed to the method annotated with its id.
package com.dw.mobile;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;

public class YYHandler extends Handler {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface MessageHandler {
        int message();
    }

    public YYHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        for (Method m : getClass().getMethods()) {
            MessageHandler h = m.getAnnotation(MessageHandler.class);
            if (h != null && h.message() == msg.what) {
                try {
                    m.invoke(this, msg.obj);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
                }
            }
        }
    }
}
