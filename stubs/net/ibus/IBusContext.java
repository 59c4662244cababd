// Stand-in for the net.ibus event-bus annotation library: marks a callback method.
package net.ibus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface IBusContext {
    SubscribeMode subscribeMode() default SubscribeMode.Sync;
}
