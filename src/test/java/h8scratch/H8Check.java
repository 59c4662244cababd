package h8scratch;

import static org.junit.Assert.*;

import com.dwsvc.jni.YYSdk;
import com.hydra.Hydra;
import com.irpcservice.IRPCService;
import com.irpcservice.Message;
import com.irpcservice.RPCParam;
import com.irpcservice.ServiceId;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;

import app.protocol.messages.RequestTypes;
import app.rpc.RpcBridge;
import app.sdk.protocol.ServiceMessages;
import core.svcsdk.api.ISVCSDKMgr;
import tv.athena.http.api.IHttpService;
import tv.athena.http.api.IRequest;
import tv.athena.http.api.IResponse;

@RunWith(RobolectricTestRunner.class)
public class H8Check {
    public interface Api {
        @retrofit2.http.GET("http://127.0.0.1:{port}/hello")
        IRequest<String> hello(@retrofit2.http.Path("port") int port, @retrofit2.http.Query("a") String a);
    }

    @Test
    public void all() throws Exception {
        ISVCSDKMgr.instance().init(RuntimeEnvironment.getApplication(), "/tmp/x", null);
        assertTrue(RpcBridge.getInstance().dispatcher.initialized);
        IRPCService rpc = Hydra.hydra();
        rpc.deliver(new ServiceId("svc", "fn"), new Message("c", new Message.Body(new byte[]{1, 2}, "p"), "t1", Collections.emptyMap()));
        assertEquals(1, YYSdk.sent.size());
        ServiceMessages.RpcRequest r = new ServiceMessages.RpcRequest();
        r.serviceId = 42;
        r.businessUri = "u".getBytes();
        assertEquals(0, RpcBridge.getInstance().dispatch(r));
        List<Object> last = rpc.sent.get(rpc.sent.size() - 1);
        assertEquals("svcapp_42", ((RPCParam) last.get(1)).serverName);

        com.duowan.makefriends.TurnoverImp.INSTANCE.protocolService().toInfo(new sdk.proto.turnover.revenue.client.api.msg.ToInfoRequest(), null, null, null);
        last = rpc.sent.get(rpc.sent.size() - 1);
        assertEquals("TurnoverSvcYrpcService", ((RPCParam) last.get(1)).serverName);
        assertEquals("ToInfo", ((RPCParam) last.get(1)).funcName);

        RequestTypes.TimeRangeRequest t = new RequestTypes.TimeRangeRequest();
        t.beginTime = 1; t.endTime = 2;
        byte[] b = t.marshall();
        assertEquals(10 + 8 + 8 + 8 + 2 + 2, b.length);
        assertEquals(112, b[4]);

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hello", ex -> {
            byte[] body = ("hi " + ex.getRequestURI().getQuery()).getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        IHttpService http = app.core.service.ServiceLocator.get(IHttpService.class);
        IResponse<String> resp = http.create(Api.class).hello(server.getAddress().getPort(), "b").execute();
        server.stop(0);
        assertEquals(200, resp.getStatusCode());
        assertEquals("hi a=b", resp.getResult());
    }
}
