// Stand-in for the login-lite SDK's result of a third-party sign-in.
package com.yy.platform.loginlite;

public class ThirdInfo extends YYInfo {
    public ThirdInfo(long uid, boolean isNewUser) {
        super(uid, isNewUser);
    }
}
