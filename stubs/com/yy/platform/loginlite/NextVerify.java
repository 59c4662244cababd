// Stand-in for the login-lite SDK's "one more verification step" description: the verification the
// server asks for, as the risk module's verify view reads it (its info string).
package com.yy.platform.loginlite;

public class NextVerify {
    public final String info;

    public NextVerify(String info) {
        this.info = info;
    }
}
