/*
 * Runs a loopback HttpServer that serves a fixed 16-byte body under /voice/ and a reply broken off
 * mid-stream under /cut/, then calls AudioManager.start with DownloadTasks whose listener logs
 * into heard. The tests check that a file lands in audioDir under the URL's last segment and that
 * a second start for the same URL is answered without a new request. They also check that failed
 * or cut downloads report failure and leave no file, and that with main-thread delivery only the
 * latest task's listener fires once the looper idles.
 */
package com.duowan.makefriends.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AudioManagerTest {

    /**
     * 16 bytes, sent as the declared Content-Length and compared with the file contents.
     */
    private static final byte[] VOICE = "0123456789abcdef".getBytes();
    /**
     * Counts requests to /voice/, so a test can tell a network fetch from an answer served from
     * the stored file.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private final List<String> heard = new ArrayList<>();
    private HttpServer server;
    private String base;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port; base is built afterwards from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/voice/", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, VOICE.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(VOICE);
            }
        });
        server.createContext("/cut/", exchange -> {
            // A length of 0 makes HttpServer use chunked streaming. The handler writes the body
            // and then throws, so the client gets the bytes but never a proper end of the reply.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(VOICE);
            exchange.getResponseBody().flush();
            throw new IOException("connection lost");
        });
        server.start();
        base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * The listener records "<path> ok <localPath>" or "<path> failed" in heard, so the tests can
     * check order, outcome and stored path in one list.
     */
    private AudioManager.DownloadTask task(String path, boolean onMain) {
        AudioManager.DownloadTask task = new AudioManager.DownloadTask();
        task.url = base + path;
        task.runOnMainThread = onMain;
        task.listener = new AudioManager.OnFileDownloadListener() {
            @Override
            public void onFileDownloadSuccess(String localPath) {
                heard.add(path + " ok " + localPath);
            }

            @Override
            public void onFileDownloadFailed() {
                heard.add(path + " failed");
            }
        };
        return task;
    }

    @Test
    public void downloadsIntoTheAudioDirOnceThenAnswersFromTheFile() throws Exception {
        assertTrue(new File(AudioManager.audioDir).isDirectory());
        AudioManager am = new AudioManager();
        String local = AudioManager.audioDir + File.separator + "k4a.aac";
        // With runOnMainThread false, the listener has already run when start returns, which is
        // why heard is read straight away.
        assertTrue(AudioManager.start(am, task("/voice/k4a.aac", false)));
        assertEquals("/voice/k4a.aac ok " + local, heard.get(0));
        assertEquals(new String(VOICE), new String(Files.readAllBytes(new File(local).toPath())));

        // The second start for the same URL must not raise the request count, yet it still gives a
        // success callback.
        int served = hits.get();
        assertTrue(AudioManager.start(am, task("/voice/k4a.aac", false)));
        assertEquals(served, hits.get());
        assertEquals(2, heard.size());
    }

    @Test
    public void failedOrCutDownloadLeavesNoFileAndOnlyTheLatestTaskHears() throws Exception {
        AudioManager am = new AudioManager();
        // No context matches /missing/, so the server answers 404 and start returns false.
        assertFalse(AudioManager.start(am, task("/missing/k4b.aac", false)));
        assertFalse(AudioManager.start(am, task("/cut/k4c.aac", false)));
        assertEquals(List.of("/missing/k4b.aac failed", "/cut/k4c.aac failed"), heard);
        assertFalse(new File(AudioManager.audioDir, "k4b.aac").exists());
        assertFalse(new File(AudioManager.audioDir, "k4c.aac").exists());

        heard.clear();
        // With runOnMainThread true, the callback is posted to the main looper, so nothing is
        // heard before idling.
        assertTrue(AudioManager.start(am, task("/voice/k4d.aac", true)));
        assertTrue(heard.isEmpty());
        // A second task starts before the looper runs; after idling, the list holds a single
        // entry, for k4e, and none for k4d.
        AudioManager.start(am, task("/voice/k4e.aac", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
        assertTrue(heard.get(0).startsWith("/voice/k4e.aac ok "));
    }
}
