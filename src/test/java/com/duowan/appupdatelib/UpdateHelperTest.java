/*
 * Runs the app update flow against a local HTTP server. Requests to /check get the JSON in answer
 * and have their bodies logged in checks; any other path serves the apk bytes. The server address
 * reaches the updater through the appupdate.server system property. Each test launches
 * MainActivity, whose automatic check opens an offer dialog, clicks its button, and then waits for
 * either an install intent for the downloaded file or another dialog. Work happens off the main
 * thread, so the helpers poll by idling the main looper and sleeping.
 */
package com.duowan.appupdatelib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.duowan.makefriends.main.MainActivity;
import com.duowan.makefriends.update.AppUpdater;
import com.duowan.xunyou.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class UpdateHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The bytes served for every path other than /check; their md5 goes into answers that should
     * pass the download check.
     */
    private final byte[] apk = "new version apk".getBytes(StandardCharsets.UTF_8);
    private final List<String> checks = new CopyOnWriteArrayList<>();
    /**
     * Volatile because the server's handler thread reads it while the test thread writes it. The
     * default "{}" offers no update, which the manual check test relies on.
     */
    private volatile String answer = "{}";
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free loopback port, and base is built from the address
        // actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Picks the body by path; a /check request's body is logged, such as the "manual":0
            // sent by the automatic check.
            byte[] body = exchange.getRequestURI().getPath().equals("/check")
                    ? answer.getBytes(StandardCharsets.UTF_8) : apk;
            if (exchange.getRequestURI().getPath().equals("/check")) {
                checks.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            }
            // sendResponseHeaders fixes the content length, so it must equal the body written
            // next.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
        // Set before any activity is built so the updater uses the local server; stopServer clears
        // it so it does not carry into other tests.
        System.setProperty("appupdate.server", base);
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("appupdate.server");
    }

    /**
     * Returns the newest showing dialog that differs from previous, polling 250 times at 20 ms,
     * about 5 s. It returns null on timeout instead of failing.
     */
    private static Dialog awaitDialog(Dialog previous) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != previous && dialog.isShowing()) {
                return dialog;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static String md5(byte[] data) throws Exception {
        // A digest is 16 bytes. BigInteger with signum 1 reads them as unsigned, and %032x pads
        // the result to 32 hex digits, keeping any leading zeros.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    /** The apk the installer was handed next, waited for. */
    private byte[] awaitInstalledApk() throws Exception {
        // Polls the app's started activities for about 5 s, checks for a VIEW intent with the apk
        // MIME type, then reads the file its data URI names.
        Intent install = null;
        for (int i = 0; i < 250 && install == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        return Files.readAllBytes(new File(install.getData().getPath()).toPath());
    }

    // The main screen asks the update server; the offered version is downloaded, checked and handed to the installer.
    @Test
    public void mainScreenOffersDownloadsAndInstallsTheUpdate() throws Exception {
        // The answer points the download at this server and gives the served apk's real md5.
        // Source and patch names are also present, yet the full apk must be what reaches the
        // installer.
        answer = "{\"ver\":\"9.9.9\",\"updateUrl\":\"" + base + "/app.apk\",\"md5\":\"" + md5(apk) + "\",\"targetApkFileName\":\"new.apk\","
                + "\"sourceApkFileName\":\"old.apk\",\"diffPatchFileName\":\"new.patch\"}";
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog offer = awaitDialog(null);
        assertNotNull(offer);
        // The automatic check's request body carries manual 0.
        assertTrue(checks.get(0).contains("\"manual\":0"));
        assertEquals("9.9.9", ((TextView) offer.findViewById(R.id.msg_box_text)).getText().toString());

        offer.findViewById(R.id.msg_box_button).performClick();
        assertArrayEquals(apk, awaitInstalledApk());
    }

    // A download that fails its md5 check tells the user so.
    @Test
    public void failedDownloadTellsTheUser() throws Exception {
        // The md5 of empty data cannot match the served apk, so the check after download fails and
        // a second dialog shows update_failed.
        answer = "{\"ver\":\"9.9.9\",\"updateUrl\":\"" + base + "/app.apk\",\"md5\":\"" + md5(new byte[0]) + "\",\"targetApkFileName\":\"new.apk\"}";
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog offer = awaitDialog(null);
        offer.findViewById(R.id.msg_box_button).performClick();
        Dialog failed = awaitDialog(offer);
        assertEquals(app.getString(R.string.update_failed), ((TextView) failed.findViewById(R.id.msg_box_text)).getText().toString());
    }

    // An answer that names no source apk and no patch goes to the full download (the empty names
    // used to stand for the update folder itself, taken as a valid source apk and patch, so the
    // failed merge was retried for ever).
    @Test
    public void answerWithoutPatchFilesDownloadsTheFullApk() throws Exception {
        // Without sourceApkFileName and diffPatchFileName, the served full apk is what reaches the
        // installer.
        answer = "{\"ver\":\"9.9.9\",\"updateUrl\":\"" + base + "/app.apk\",\"md5\":\"" + md5(apk) + "\",\"targetApkFileName\":\"new.apk\"}";
        Robolectric.buildActivity(MainActivity.class).setup();
        awaitDialog(null).findViewById(R.id.msg_box_button).performClick();
        assertArrayEquals(apk, awaitInstalledApk());
    }

    // Rules: a manual check with no update tells the user so; a check while one is pending is refused.
    @Test
    public void manualCheckWithoutUpdateAndBusyCheck() throws Exception {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen's own automatic check finds nothing and stays silent.
        for (int i = 0; i < 250 && checks.isEmpty(); i++) {
            Thread.sleep(20);
        }
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ShadowDialog.getLatestDialog() == null);
        // Cleared so the final count covers only the manual checks below.
        checks.clear();
        AppUpdater updater = new AppUpdater(screen);
        // checkForUpdate(1) is a manual check. The second call comes while the first is pending
        // and shows the update_downloading dialog at once.
        updater.getHelper().checkForUpdate(1);
        updater.getHelper().checkForUpdate(1);
        Dialog busy = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.update_downloading), ((TextView) busy.findViewById(R.id.msg_box_text)).getText().toString());
        // Dismissing it lets awaitDialog pick up the next dialog, which reports no update because
        // the answer is "{}".
        busy.dismiss();
        Dialog none = awaitDialog(busy);
        assertNotNull(none);
        assertEquals(app.getString(R.string.update_none), ((TextView) none.findViewById(R.id.msg_box_text)).getText().toString());
        // Only one check reached the server, so the refused second call sent nothing.
        assertEquals(1, checks.size());
    }
}
