// Stand-in for the login-lite SDK's "one more verification step" description.
package com.yy.platform.loginlite;

public class NextVerify {
}
