// Stand-in for the privacy-hook SDK's callback: a hooked call made with or without the user's grant.
package com.mobilevoice.meta.privacy.callback;

public interface HookCallback {
    void onGrant(String method);

    void onUnGrant(String method);
}
