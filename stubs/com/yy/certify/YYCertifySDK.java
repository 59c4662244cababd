// Stand-in for the YY face-certify SDK: no camera or server; it keeps what the app hands it (the
// last instance in `current`) so a run can play the SDK's side through its listeners.
package com.yy.certify;

import android.content.Context;

import com.yy.certify.callback.OnCertifyResult;

import java.util.ArrayList;
import java.util.List;

public class YYCertifySDK {
    public static YYCertifySDK current;

    public YYCertifyListener listener;
    public YYCertifyAuthInfoListener authInfoListener;
    public OnCertifyResult result;
    public boolean testEnv;
    public boolean released;
    public final List<String> uploads = new ArrayList<>();

    public void init(Context context, Object config, Object provider, Object adapter,
                     YYCertifyListener listener, YYCertifyAuthInfoListener authInfoListener) {
        this.listener = listener;
        this.authInfoListener = authInfoListener;
        current = this;
    }

    public void setTestEnv(boolean testEnv) {
        this.testEnv = testEnv;
    }

    public void startCertifyForPhoto(Context context, OnCertifyResult result) {
        this.result = result;
    }

    public void uploadPhoto(YYCertifyPhotoSourceType type, String filePath) {
        uploads.add(type + " " + filePath);
    }

    public void release() {
        released = true;
    }
}
