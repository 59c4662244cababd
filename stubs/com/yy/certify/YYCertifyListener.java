// Stand-in for the YY face-certify SDK: the SDK's calls back into the app.
package com.yy.certify;

public interface YYCertifyListener {
    void onCertifyResult(boolean isSuc, int usage);

    void onGetPhotoFromSource(YYCertifyPhotoSourceType type);
}
