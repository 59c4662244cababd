/*
 * Tests an HTTP service taken from ServiceLocator against a JDK HttpServer on the loopback
 * address, started before each test and stopped after it. Its handler echoes the method, path,
 * query and X-A header, answers /json with a JSON object whose n is the request body's length, and
 * answers /bad with an unparsable body and status 500. The "local:" prefix in the Api paths is
 * mapped to the server's real base URL, so calls on proxied interfaces reach it. The tests cover
 * synchronous and queued calls, upload progress, error replies, timeout units and
 * ProgressRequestBody on its own.
 */
package app.http.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.core.service.ServiceLocator;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import tv.athena.http.api.IHttpService;
import tv.athena.http.api.IRequest;
import tv.athena.http.api.IResponse;
import tv.athena.http.api.IUpLoadRequest;
import tv.athena.http.api.callback.ICallback;

@RunWith(RobolectricTestRunner.class)
public class HttpServiceImplTest {

    /**
     * Every path starts with "local:", which startServer maps to the running server's address, so
     * the interface has no fixed host or port.
     */
    public interface Api {
        @GET("local:/hello/{name}")
        IRequest<String> hello(@Path("name") String name, @Query("q") String q, @Header("X-A") String a);

        @POST("local:/json")
        IRequest<Item> post(@Body String body);

        @GET("local:/bad")
        IRequest<Item> bad();
    }

    /**
     * Filled from the /json reply, so for the body "1234567" n becomes 7.
     */
    public static class Item {
        int n;
    }

    private HttpServer server;
    private IHttpService http;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The whole body is read before replying, because the /json reply is built from its
            // length.
            byte[] in = exchange.getRequestBody().readAllBytes();
            String reply;
            int code = 200;
            if (path.equals("/json")) {
                // For example, a 7-byte body gives {"n":7}.
                reply = "{\"n\":" + in.length + "}";
            } else if (path.equals("/bad")) {
                reply = "not json";
                // A body that is not JSON, sent with an error status, so parsing into Item has to
                // fail.
                code = 500;
            } else {
                // getQuery returns the decoded query, so "x y" comes back with its space, and a
                // missing query or header prints as "null".
                reply = exchange.getRequestMethod() + " " + path + " " + exchange.getRequestURI().getQuery()
                        + " " + exchange.getRequestHeaders().getFirst("X-A");
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // The length is sent up front, and try-with-resources closes the body, which ends the
            // exchange.
            exchange.sendResponseHeaders(code, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // The base URL is built from the bound address, because the port is only known after
        // binding.
        String base = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
        http = ServiceLocator.get(IHttpService.class);
        // Each test maps the prefix again, since every run gets a new port; apply is needed for
        // the mapping to take effect.
        http.config().putBaseUrlMapping("local:", base).apply();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void proxiedInterfaceRunsOnOkHttpAgainstTheServer() throws Exception {
        Api api = http.create(Api.class);
        IRequest<String> hello = api.hello("bob", "x y", "hdr");
        assertEquals("GET", hello.getMethod());
        // execute runs the call on the calling thread and returns the response.
        IResponse<String> response = hello.execute();
        assertEquals(200, response.getStatusCode());
        assertEquals("GET /hello/bob q=x y hdr", response.getResult());

        List<Long> progress = new CopyOnWriteArrayList<>();
        // The cast only works if a POST with a body comes back from the proxy as an
        // IUpLoadRequest.
        IUpLoadRequest<Item> post = (IUpLoadRequest<Item>) api.post("1234567");
        // The listener gets (total, written) and stores a percentage, so 7 of 7 bytes written
        // gives 100.
        post.setProgressListener((total, written) -> progress.add(written * 100 / total));
        BlockingQueue<Object> got = new LinkedBlockingQueue<>();
        post.enqueue(new ICallback<Item>() {
            @Override
            public void onResponse(IResponse<Item> r) {
                got.add(r.getResult());
            }

            @Override
            public void onFailure(IRequest<Item> request, Throwable t) {
                got.add(t);
            }
        });
        // This waits up to 10 seconds for either callback; a timeout gives null and a failure
        // gives a Throwable, and either one makes the cast or field read below fail.
        Object result = got.poll(10, TimeUnit.SECONDS);
        assertEquals(7, ((Item) result).n);
        assertEquals(Long.valueOf(100), progress.get(progress.size() - 1));

        // A plain request built on the same URL: the expected echo shows that neither the query
        // nor the X-A header reaches the server this way.
        IResponse<String> built = http.buildRequest(String.class).setUrl(hello.getUrl()).execute();
        assertEquals("GET /hello/bob null null", built.getResult());
    }

    @Test
    public void serverErrorsAndUnparsableRepliesGiveNoResult() {
        // The status is still reported while the result stays null, because "not json" cannot
        // become an Item.
        IResponse<Item> response = http.create(Api.class).bad().execute();
        assertEquals(500, response.getStatusCode());
        assertNull(response.getResult());
    }

    @Test
    public void timeoutsAreKeptInMillisecondsAndObjectMethodsSkipRequests() {
        http.config().setConnectTimeout(3, TimeUnit.SECONDS).readTimeout(2, TimeUnit.SECONDS).apply();
        // Timeouts are stored in milliseconds: 3 seconds gives 3000.
        assertEquals(3000L, ((HttpServiceImpl) http).getConnectTimeout());
        assertEquals(2000L, ((HttpServiceImpl) http).getReadTimeout());

        Api api = http.create(Api.class);
        // toString, hashCode and equals are answered by the proxy itself, with no request sent to
        // the server.
        assertNotNull(api.toString());
        api.hashCode();
        assertFalse(api.equals(http));
    }

    @Test
    public void progressBodyWritesTheBodyAndReportsItsProgress() throws Exception {
        List<Long> written = new CopyOnWriteArrayList<>();
        RequestBody body = new ProgressRequestBody(
                RequestBody.create("abcd", MediaType.parse("text/plain")), (total, w) -> written.add(w));
        Buffer sink = new Buffer();
        // The last progress value equals the full length of "abcd", which is 4.
        body.writeTo(sink);
        assertEquals("abcd", sink.readUtf8());
        assertEquals(Long.valueOf(4), written.get(written.size() - 1));
        // A retry writes the body again, into the sink it is given.
        Buffer retry = new Buffer();
        body.writeTo(retry);
        assertEquals("abcd", retry.readUtf8());
    }
}
