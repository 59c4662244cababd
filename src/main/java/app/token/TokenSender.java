/*
 * Sends a TokenRequest carrying the stored token and device id through an ILogin, then writes an
 * info log with the token masked.
 */
package app.token;

import android.util.Log;

import com.dwsvc.outlet.ILogin;

import app.protocol.messages.ProtocolTypes.TokenRequest;

public class TokenSender {
    public ILogin loginService;
    public boolean sent;

    public byte[] token;
    public byte[] deviceId;

    public final void sendToken(boolean cmd) {
        // Without a login service, nothing is sent or logged.
        if (loginService == null) {
            return;
        }

        TokenRequest tokenRequest = new TokenRequest();
        tokenRequest.deviceId = deviceId;
        tokenRequest.token = token;
        // A true cmd maps to request cmd 0, and false maps to 1.
        if (cmd) {
            tokenRequest.cmd = 0;
        }
        else {
            tokenRequest.cmd = 1;
        }
        loginService.sendRequest(tokenRequest);
        // This logs after sending; a missing deviceId goes out empty, as the caller's "" does.
        Log.i(this.getClass().getName(), "token sent. token = ***, deviceid = " + (deviceId == null ? "" : new String(deviceId)) + ", cmd = " + tokenRequest.cmd);
    }
}
