// Stand-in for the Hiido statistics SDK's uid source.
package com.yy.hiidostatis.api;

public interface OnStatisListener {
    long getCurrentUid();
}
