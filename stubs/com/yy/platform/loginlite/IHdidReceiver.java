// Stand-in for the login-lite SDK's receiver of the device id (hdid).
package com.yy.platform.loginlite;

public interface IHdidReceiver {
    void onHdidReceived(String hdid);
}
