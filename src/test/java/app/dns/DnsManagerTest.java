package app.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.duowan.makefriends.common.provider.settings.ISetting;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import app.core.service.ServiceLocator;
import tv.athena.http.api.IHttpService;
import tv.athena.http.api.IResponse;

@RunWith(RobolectricTestRunner.class)
public class DnsManagerTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] out = ("host " + exchange.getRequestHeaders().getFirst("Host")).getBytes();
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
        DnsManager.getInstance().getGslbService().answers.clear();
    }

    private String get(String host) {
        String url = "http://" + host + ":" + server.getAddress().getPort() + "/";
        IResponse<String> response = ServiceLocator.get(IHttpService.class).buildRequest(String.class).setUrl(url).execute();
        return response == null ? null : response.getResult();
    }

    // Once the grant is given, the app's HTTP calls find hosts through HTTP DNS.
    @Test
    public void httpCallsResolveHostsThroughHttpDns() {
        ServiceLocator.get(ISetting.class).setAppWaitGrant(false);
        DnsManager.getInstance().getGslbService().answers.put("api.bpre.test", new String[]{"127.0.0.1"});
        assertEquals("host api.bpre.test:" + server.getAddress().getPort(), get("api.bpre.test"));
    }

    @Test
    public void systemResolverWhileGrantPendingAndAsFallback() {
        DnsManager.getInstance().getGslbService().answers.put("pending.bpre.test", new String[]{"127.0.0.1"});
        ServiceLocator.get(ISetting.class).setAppWaitGrant(true);
        assertNull("HTTP DNS is not asked while the grant is pending", get("pending.bpre.test"));

        ServiceLocator.get(ISetting.class).setAppWaitGrant(false);
        assertEquals("host localhost:" + server.getAddress().getPort(), get("localhost"));
        assertNull(get("unknown.bpre.test"));
    }
}
