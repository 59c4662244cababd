// Stand-in for the YY face-certify SDK: supplies the sign-in the SDK certifies.
package com.yy.certify;

public interface YYCertifyAuthInfoListener {
    YYCertifyAuthInfo getAuthInfo();
}
