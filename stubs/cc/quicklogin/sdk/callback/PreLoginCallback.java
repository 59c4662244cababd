// Stand-in for the quick-login SDK's pre-login callback: hears how a pre-login ended.
package cc.quicklogin.sdk.callback;

import app.sdk.core.error.ErrorInfo;

public interface PreLoginCallback {
    void onResult(ErrorInfo result);
}
