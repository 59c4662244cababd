// Stand-in for the login-lite SDK's signed-in user: the uid the server returns for a sign-in.
package com.yy.platform.loginlite;

public class YYInfo {
    public long mUid;
    public boolean mIsNewUser;

    public YYInfo(long uid, boolean isNewUser) {
        mUid = uid;
        mIsNewUser = isNewUser;
    }
}
