/*
 * Checks that a successful SMS login makes TokenSender hand the service token to the svc SDK stub,
 * and that logout sends the same token back with command 1. lastTokenRequest decodes the stub's
 * last record. Its payload is little-endian: a length-prefixed device id, then a length-prefixed
 * token, then an int command.
 */
package app.token;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.core.service.ServiceLocator;

import com.duowan.makefriends.common.provider.sdkmiddleware.api.ILoginSdk;
import com.duowan.makefriends.common.provider.sdkmiddleware.api.ISvc;
import com.duowan.makefriends.sdk.HiidoApi;
import com.duowan.makefriends.sdkp.login.LoginApi;
import com.dwsvc.jni.YYSdk;
import com.hydra.Hydra;
import com.irpcservice.IRPCService;
import com.yy.platform.loginlite.AuthCore;
import com.yy.platform.loginlite.YYInfo;
import com.yy.platform.loginlite.callback.SmsLoginCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
public class TokenSenderTest {

    /**
     * Reads an int length, then that many bytes, advancing the buffer past both. A negative length
     * would throw NegativeArraySizeException.
     */
    private static byte[] bytes(ByteBuffer in) {
        byte[] out = new byte[in.getInt()];
        in.get(out);
        return out;
    }

    /** The last request the svc SDK's login module got, as {deviceId, token, cmd}. */
    private static Object[] lastTokenRequest() {
        Object[] last = YYSdk.sent.get(YYSdk.sent.size() - 1);
        // Every token request must carry 0 and 1 in its first two slots; the encoded payload sits
        // in the third.
        assertEquals(0, last[0]);
        assertEquals(1, last[1]);
        ByteBuffer in = ByteBuffer.wrap((byte[]) last[2]).order(ByteOrder.LITTLE_ENDIAN);
        return new Object[]{bytes(in), bytes(in), in.getInt()};
    }

    // A sign-in hands the service token to the svc SDK's login module (cmd 0), a logout takes it back (cmd 1).
    @Test
    public void signInSendsTheTokenAndLogoutRevokesIt() {
        // The svc SDK, common service and auth core are set up, and the stub connection is
        // reported CONNECTED, before any token is sent.
        ServiceLocator.get(ISvc.class).initSvc();
        ServiceLocator.get(ILoginSdk.class).initCommonService();
        ServiceLocator.get(ILoginSdk.class).initAuthCore(null);
        Hydra.hydra().deliverConnection(IRPCService.ConnectionState.CONNECTED);
        AuthCore auth = (AuthCore) LoginApi.INSTANCE.getAuthCore();

        int before = YYSdk.sent.size();
        // Before any login has completed, sendToken records nothing, as the assertion message
        // states.
        new TokenSender().sendToken(true);
        assertEquals("nothing is sent without a login service", before, YYSdk.sent.size());

        // The token is placed on the auth stub before login, so the success path has a token to
        // send.
        auth.serviceToken = "svc-token".getBytes();
        LoginApi.INSTANCE.loginByPhoneAndSmsCode("13800000001", "4321");
        AuthCore.Request login = auth.requests.get(auth.requests.size() - 1);
        ((SmsLoginCallback) login.callback).onSuccess(2, new YYInfo(77L, false));
        // Firing the SMS callback's onSuccess for uid 77 triggers the token send, which carries
        // cmd 0.
        Object[] sent = lastTokenRequest();
        String hdid = HiidoApi.INSTANCE.getHdid2();
        // The device id field holds the hdid bytes, or empty bytes when the hdid is null.
        assertArrayEquals((hdid == null ? "" : hdid).getBytes(), (byte[]) sent[0]);
        assertArrayEquals("svc-token".getBytes(), (byte[]) sent[1]);
        assertEquals(0, sent[2]);

        LoginApi.INSTANCE.logout2();
        sent = lastTokenRequest();
        // Logout resends the same token, now with cmd 1.
        assertArrayEquals("svc-token".getBytes(), (byte[]) sent[1]);
        assertEquals(1, sent[2]);
    }
}
