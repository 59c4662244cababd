package app.privacy2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import app.feedback.api.ApiServiceLocator;

/** The app's server on this machine (privacy, remote config): it answers each request with the body a test hands it, and the app's setting points at it. */
public final class PrivacyServer implements AutoCloseable {
    public final List<String> asked = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public PrivacyServer(String body) throws IOException {
        this(path -> body);
    }

    /** Answers each path with the body that answers gives for it; a path it gives none is refused (404). */
    public PrivacyServer(Function<String, String> answers) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path);
            String body = answers.apply(path);
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty(ApiServiceLocator.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Runs the main thread until the app has taken in the server's answers (done), for up to 2 s. */
    public static boolean awaitMain(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    @Override
    public void close() {
        server.stop(0);
        System.clearProperty(ApiServiceLocator.SERVER_SETTING);
    }
}
