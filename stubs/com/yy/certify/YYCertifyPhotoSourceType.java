// Stand-in for the YY face-certify SDK: where the SDK wants its photo taken from.
package com.yy.certify;

public enum YYCertifyPhotoSourceType {
    PHOTO_TYPE_ALBUM, PHOTO_TYPE_CAMERA
}
