// Stand-in for the signal-service SDK's IByteArrayCallback that brings its own timeout and retries.
package tv.athena.service.api;

import android.os.Bundle;

public interface IByteArrayCusRetryCallback<K extends IUnPack> extends IByteArrayCallback<K> {
    Bundle getRetryStrategy();
}
