// Stand-in for the login-lite SDK's hook through which it asks the app for the device id (hdid).
package com.yy.platform.loginlite;

public interface IHdidProvider {
    void getHdid(IHdidReceiver receiver);
}
