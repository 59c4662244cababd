// Stand-in for the signal-service SDK's IMessageCallback that brings its own timeout and retries.
package tv.athena.service.api;

import android.os.Bundle;

import com.google.protobuf.nano.MessageNano;

public interface IMessageCusRetryCallback<T extends MessageNano> extends IMessageCallback<T> {
    Bundle getRetryStrategy();
}
