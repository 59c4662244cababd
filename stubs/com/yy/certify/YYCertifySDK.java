// Stand-in for the YY face-certify SDK: no camera or server, so nothing it is handed comes back.
package com.yy.certify;

import android.content.Context;

import com.yy.certify.callback.OnCertifyResult;

public class YYCertifySDK {

    public void init(Context context, Object config, Object provider, Object adapter,
                     YYCertifyListener listener, YYCertifyAuthInfoListener authInfoListener) {
    }

    public void setTestEnv(boolean testEnv) {
    }

    public void startCertifyForPhoto(Context context, OnCertifyResult result) {
    }

    public void uploadPhoto(YYCertifyPhotoSourceType type, String filePath) {
    }

    public void release() {
    }
}
