/*
 * Exercises the web bridge's ui module from pages loaded in SimpleWebActivity. Each test takes the
 * WebLinkBridge registered on the WebView and calls invoke with a module, a function, a JSON param
 * and a callback id. It then checks either invoke's direct return or the
 * javascript:webLinkCallback url later loaded into the view. Some calls are made from a separate
 * thread, as a real web view makes them, and the main looper is idled before results are read.
 * Work that completes on other threads, such as saving images and server replies, is awaited in
 * bounded sleep loops.
 */
package com.duowan.makefriends.weblinkmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.duowan.makefriends.certify.CertifyWebView;
import com.duowan.makefriends.common.web.SimpleWebActivity;
import com.duowan.makefriends.common.web.X5WebViewDialog;
import com.duowan.xunyou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.common.core.ui.weblink.WebLinkBridge;
import app.feedback.LocationLogic;

@RunWith(RobolectricTestRunner.class)
public class UiModuleTest {

    /**
     * Started activities and permission grants are both checked through this application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static SimpleWebActivity open(String url) {
        // The page url goes in through KEY_URL, the same extra that the openUrl and goto checks
        // read back.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleWebActivity.class).putExtra(SimpleWebActivity.KEY_URL, url);
        return Robolectric.buildActivity(SimpleWebActivity.class, intent).setup().get();
    }

    private static WebLinkBridge bridge(WebView view) {
        // The bridge is fetched from the view's shadow under the same name it was added with.
        return (WebLinkBridge) shadowOf(view).getJavascriptInterface(WebLinkBridge.NAME);
    }

    private static String lastJs(WebView view) {
        shadowOf(Looper.getMainLooper()).idle();
        // Asynchronous answers reach the page by loading a javascript: url, so the last loaded url
        // is the latest answer. Idling first lets posted callbacks land.
        return shadowOf(view).getLastLoadedUrl();
    }

    /** Calls the bridge as a real web view does, on a thread of its own. */
    private static String invokeOffMain(WebLinkBridge bridge, String func, String param, String callbackId) throws InterruptedException {
        // A one-slot array lets the lambda pass invoke's return value out. Joining before the read
        // makes the thread's write visible here.
        String[] answer = new String[1];
        Thread page = new Thread(() -> answer[0] = bridge.invoke("ui", func, param, callbackId));
        page.start();
        page.join();
        shadowOf(Looper.getMainLooper()).idle();
        return answer[0];
    }

    // The page in the web screen calls the "ui" module: title (shown in the title bar), new page, answer, close.
    @Test
    public void pageDrivesItsScreenThroughTheUiModule() throws InterruptedException {
        SimpleWebActivity screen = open("about:blank");
        WebView view = screen.getWebFragment().getWebView();
        WebLinkBridge bridge = bridge(view);

        // setNavigationBar returns code 0 with an empty msg directly, and the new title is shown
        // in the bar.
        assertEquals("{\"code\":0,\"msg\":\"\"}", invokeOffMain(bridge, "setNavigationBar", "{\"title\":\"活动\"}", "c1"));
        // The title bar is the first child of the content view's first child, and its third child
        // holds the title text.
        ViewGroup bar = (ViewGroup) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals("活动", ((TextView) bar.getChildAt(2)).getText().toString());

        // openType 1 starts a new SimpleWebActivity for the url and answers through the c2
        // callback.
        bridge.invoke("ui", "openUrl", "{\"openType\":1,\"url\":\"about:blank#next\"}", "c2");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SimpleWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("about:blank#next", next.getStringExtra(SimpleWebActivity.KEY_URL));
        // The result JSON is embedded as a quoted string argument, so its inner quotes are escaped
        // once more.
        assertEquals("javascript:webLinkCallback(\"c2\",\"{\\\"code\\\":0,\\\"msg\\\":\\\"\\\"}\")", lastJs(view));

        // A page in the popup dialog resizes it and closes it.
        bridge.invoke("ui", "openUrl", "{\"openType\":2,\"url\":\"about:blank#popup\"}", "c4");
        shadowOf(Looper.getMainLooper()).idle();
        // openType 2 shows the url in an X5WebViewDialog fragment on this screen instead of a new
        // activity.
        X5WebViewDialog popup = (X5WebViewDialog) screen.getSupportFragmentManager().findFragmentByTag("X5WebViewDialog");
        WebLinkBridge popupBridge = bridge((WebView) popup.getView());
        invokeOffMain(popupBridge, "resizePlugin", "{\"newWidth\":200,\"newHeight\":300}", "c5");
        // The expected width is 100 times the display density, cast to int; at density 1.5 that is
        // 150 pixels.
        assertEquals((int) (100 * app.getResources().getDisplayMetrics().density), popup.getDialog().getWindow().getAttributes().width);
        invokeOffMain(popupBridge, "popViewController", "{}", "c6");
        // popViewController called from the popup removes the dialog fragment but leaves the
        // hosting screen open.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("X5WebViewDialog"));
        assertTrue(!screen.isFinishing());

        // The same call from the screen's own page finishes the activity.
        bridge.invoke("ui", "popViewController", "{}", "c3");
        assertTrue(screen.isFinishing());
    }

    // Rules: unknown names, registered functions, dialogs' answers, and the error result off an app screen.
    @Test
    public void unknownCallsRegisteredFunctionsAlertsAndErrors() {
        SimpleWebActivity screen = open("about:blank");
        WebView view = screen.getWebFragment().getWebView();
        WebLinkBridge bridge = bridge(view);

        // An unknown module and an unknown function in a known module both make invoke return
        // null.
        assertNull(bridge.invoke("nope", "toast", "{}", "c0"));
        assertNull(bridge.invoke("ui", "nope", "{}", "c0"));

        // "goto" is looked up among the module's registered functions; its param carries the uri.
        assertEquals("{\"code\":0,\"msg\":\"\"}", bridge.invoke("ui", "goto", "{\"uri\":\"about:blank#goto\"}", "c1"));
        // The uri from the goto param arrives as the KEY_URL extra of the started screen.
        assertEquals("about:blank#goto", shadowOf(app).getNextStartedActivity().getStringExtra(SimpleWebActivity.KEY_URL));

        bridge.invoke("ui", "showAlertDialog", "{\"title\":\"t\",\"message\":\"m\",\"buttons\":[\"否\",\"是\"]}", "c2");
        // The alert dialog is shown through the main looper, so the looper is idled before the
        // latest dialog is taken.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog box = ShadowDialog.getLatestDialog();
        // The second button is index 1. The callback reports that index with an empty error, and
        // the dialog closes.
        box.findViewById(R.id.msg_box_button2).performClick();
        assertEquals("javascript:webLinkCallback(\"c2\",\"{\\\"index\\\":1,\\\"error\\\":\\\"\\\"}\")", lastJs(view));
        assertTrue(!box.isShowing());

        // Sharing needs an app screen; a page shown elsewhere gets the error result (code -1).
        WebView bare = new WebView(app);
        // The bridge is added under its usual name to a WebView that has no activity behind it.
        bare.addJavascriptInterface(new WebLinkBridge(bare), WebLinkBridge.NAME);
        assertEquals("{\"code\":-1,\"msg\":\"\"}", bridge(bare).invoke("ui", "share", "{\"title\":\"a\"}", "c3"));
    }

    // A page saves a picture it holds as base64, shares it, and asks whether it may use location.
    @Test
    public void pageSavesPictureAndChecksLocationPermission() throws Exception {
        SimpleWebActivity screen = open("about:blank");
        WebView view = screen.getWebFragment().getWebView();
        WebLinkBridge bridge = bridge(view);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A 4 by 4 PNG is encoded without line breaks into a data url, which is the form the page
        // passes with base64 true.
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        String image = "data:image/png;base64," + android.util.Base64.encodeToString(png.toByteArray(), android.util.Base64.NO_WRAP);

        bridge.invoke("ui", "saveImageToLocal", "{\"image\":\"" + image + "\",\"base64\":true,\"toAlbum\":false}", "s1");
        String answer = null;
        // Saving finishes off the main thread, so this loop polls every 20 ms, up to 100 times,
        // until the s1 callback has been loaded.
        for (int i = 0; i < 100 && (answer == null || !answer.contains("s1")); i++) {
            Thread.sleep(20);
            answer = lastJs(view);
        }
        assertEquals("javascript:webLinkCallback(\"s1\",\"{\\\"code\\\":0,\\\"msg\\\":\\\"保存图片成功\\\"}\")", answer);
        // An empty image makes invoke return an empty string at once.
        assertEquals("", bridge.invoke("ui", "saveImageToLocal", "{\"image\":\"\"}", "s2"));

        // Shared, the picture goes out as a content uri the target may read (a file uri would throw).
        bridge.invoke("ui", "shareImageOnly", "{\"image\":\"" + image + "\",\"base64\":true}", "i1");
        for (int i = 0; i < 100 && !lastJs(view).contains("i1"); i++) Thread.sleep(20);
        // The share goes out through a chooser, which holds the target intent in EXTRA_INTENT;
        // that target carries the stream.
        Intent shared = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((android.net.Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        // The read grant flag lets the receiving app open the content uri.
        assertTrue((shared.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // With reqCode 1, grant is false before fine location is granted.
        bridge.invoke("ui", "checkPermission", "{\"reqCode\":1}", "p1");
        assertTrue(lastJs(view).contains("\\\"grant\\\":false"));
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        bridge.invoke("ui", "checkPermission", "{\"reqCode\":1}", "p2");
        // After the grant, the same check reports true.
        assertTrue(lastJs(view).contains("\\\"grant\\\":true"));
    }

    // Location allowed on the page's request: the page is answered with the fix that follows.
    @Test
    public void grantedLocationRequestIsAnsweredWithTheFix() throws Exception {
        LocationLogic.instance = null; // it holds the context of the first Application
        // A network fix at 30.5, 114.25 is simulated with the provider enabled before the page
        // asks, so the location logic has a fix to report.
        android.location.LocationManager lm = app.getSystemService(android.location.LocationManager.class);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.25);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);
        SimpleWebActivity screen = open("about:blank");
        WebView view = screen.getWebFragment().getWebView();
        bridge(view).invoke("ui", "requestPermission", "{\"reqCode\":1,\"showRequestDlg\":false}", "l1");
        android.app.Fragment asking = null;
        // The request runs through a fragment tagged PermissionsHelp on the platform fragment
        // manager. That fragment appears after asynchronous work, so it is polled for.
        for (int i = 0; i < 100 && asking == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            asking = screen.getFragmentManager().findFragmentByTag("PermissionsHelp");
        }
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // The result is delivered by hand after the real grant, using request code 1 and result 0,
        // which is PERMISSION_GRANTED, as the system would deliver it when the user allows.
        asking.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        String answer = lastJs(view);
        // The loaded url is the assertion message, and the check requires the l1 callback with the
        // success text and the latitude.
        assertTrue(answer, answer.startsWith("javascript:webLinkCallback(\"l1\"") && answer.contains("定位上报成功") && answer.contains("30.5"));
    }

    // The page's real-name request opens the certify page, and it opens in a CertifyWebView; back from it,
    // the page hears the real-name status the server answers.
    @Test
    public void realNameRequestOpensTheCertifyPageInACertifyWebView() throws Exception {
        Intent home = new Intent(app, SimpleWebActivity.class).putExtra(SimpleWebActivity.KEY_URL, "about:blank");
        org.robolectric.android.controller.ActivityController<SimpleWebActivity> screen = Robolectric.buildActivity(SimpleWebActivity.class, home).setup();
        // Called from a separate thread, toRealNameAuthor starts a new SimpleWebActivity whose
        // intent is read next.
        invokeOffMain(bridge(screen.get().getWebFragment().getWebView()), "toRealNameAuthor", "{}", "r1");
        Intent certify = shadowOf(app).getNextStartedActivity();
        SimpleWebActivity page = Robolectric.buildActivity(SimpleWebActivity.class, certify).setup().get();
        WebView view = page.getWebFragment().getWebView();
        assertTrue(view instanceof CertifyWebView);
        // The certify screen loads a url that ends in the real-name path.
        assertTrue(shadowOf(view).getLastLoadedUrl().endsWith("/account-safe/real-name"));

        // Clearing the RPC log means the first entry after resume is the real-name query.
        com.hydra.Hydra.hydra().sent.clear();
        // Pausing and resuming the first screen stands for returning to it, which sends the query.
        screen.pause().resume();
        // The query is sent asynchronously, so the loop idles and sleeps 10 ms at a time until an
        // entry appears.
        for (int i = 0; i < 100 && com.hydra.Hydra.hydra().sent.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        ((com.irpcservice.IRPCService.IRPCSuccess) com.hydra.Hydra.hydra().sent.get(0).get(2)).onCallback(1, null,
                new com.irpcservice.Message("", new com.irpcservice.Message.Body("{\"nameCertified\":true}".getBytes(), "json"), "", null));
        // The success callback sits third in the query's entry, and it is answered with JSON
        // saying nameCertified is true. This loop waits for the r1 answer to reach the page.
        String answer = null;
        for (int i = 0; i < 100 && (answer == null || !answer.contains("r1")); i++) {
            Thread.sleep(10);
            answer = lastJs(screen.get().getWebFragment().getWebView());
        }
        // The status reaches the page as the string true in single quotes rather than as a JSON
        // result object.
        assertEquals("javascript:webLinkCallback(\"r1\",'true')", answer);
    }
}
