/*
 * Login-success callback for the RPC service that does nothing when it is invoked.
 */
package app.rpc;

import com.irpcservice.IRPCService;

public class LoginSuccessCallback implements IRPCService.ILoginSuccess {
    @Override
    public void onCallback() {
    }
}
