// Stand-in for the YY face-certify SDK: the outcome of one certify session.
package com.yy.certify.callback;

public interface OnCertifyResult {
    void onFaceScanStart();

    void onFaceScanFinish(boolean isSuc, String msg);

    void onCertifyResult(int code, String data, String msg);
}
