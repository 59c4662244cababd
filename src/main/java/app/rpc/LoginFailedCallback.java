/*
 * Login-failure callback for the RPC service; it ignores the reported Code.
 */
package app.rpc;

import com.irpcservice.Code;
import com.irpcservice.IRPCService;

public class LoginFailedCallback implements IRPCService.ILoginFailed {

    @Override
    public void onCallback(Code code) {
        // login failed do nothing

    }

}
