// Stand-in for the signal-service SDK's IDataCallback that brings its own timeout and retries.
package tv.athena.service.api;

import android.os.Bundle;

public interface IDataCusRetryCallback extends IDataCallback {
    Bundle getRetryStrategy();
}
