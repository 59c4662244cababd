package com.duowan.makefriends.common.provider.report;

/** Told once whether the real-name certification opened by toRealNameWithCallback succeeded. */
public interface XhCertifyCallback {
    void onCertifyFinish(boolean isSuc);
}
