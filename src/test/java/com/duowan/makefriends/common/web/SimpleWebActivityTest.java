/*
 * Robolectric tests drive SimpleWebActivity, which is opened through its URL extra, and check what
 * the page receives by reading the last URL its WebView loaded. The JavaScript interfaces
 * registered on the WebView ("appWeb" and the WebLinkBridge name) are fetched from the WebView
 * shadow and called directly, as the page's script would call them. Results reach the page
 * asynchronously, so pageCall polls the main looper until a javascript: URL with the expected
 * prefix has been loaded. Statistics reports are read from the HiidoSDK instance's sent list.
 */
package com.duowan.makefriends.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckedTextView;

import com.duowan.makefriends.msg.MsgRoomInviteActivity;
import com.duowan.makefriends.photo.BasePhotoActivity;
import com.duowan.makefriends.photo.SelectMultiPhotoActivity;
import com.duowan.makefriends.photo.TakePhotoActivity;
import com.duowan.xunyou.R;
import com.yy.hiidostatis.api.HiidoSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.common.core.ui.weblink.WebLinkBridge;
import app.msg.repository.SignedIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimpleWebActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs the activity through setup (create, start, resume) with the URL extra, so its fragment,
     * WebView and title bar exist when the caller gets it.
     */
    private static SimpleWebActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleWebActivity.class).putExtra(SimpleWebActivity.KEY_URL, url);
        return Robolectric.buildActivity(SimpleWebActivity.class, intent).setup().get();
    }

    /**
     * Tries up to 100 times, 20 ms apart (about 2 s), running queued main-looper work each time.
     * Returns the first last-loaded URL that starts with the prefix. On timeout it returns
     * whatever URL was loaded last, so a failing assertion shows what the page actually got. Only
     * the latest URL is seen, so a matching call that a later load replaces is missed.
     */
    private static String pageCall(WebView view, String prefix) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String last = shadowOf(view).getLastLoadedUrl();
            if (last != null && last.startsWith(prefix)) {
                return last;
            }
            Thread.sleep(20);
        }
        return shadowOf(view).getLastLoadedUrl();
    }

    // The web screen reports its load, and the page's own title button calls back into the page; back closes it.
    @Test
    public void webScreenReportsLoadAndRunsPageButtons() {
        // Clears reports left by earlier tests, so the joined text holds only those made while
        // this screen opened.
        HiidoSDK.instance().sent.clear();
        SimpleWebActivity screen = open("about:blank#page");
        // The reports are joined with newlines so that a failing assertion prints every one of
        // them.
        String reports = String.join("\n", HiidoSDK.instance().sent);
        // The statistic id and both function ids must appear somewhere in the reports; their order
        // is not checked.
        assertTrue(reports, reports.contains("statistic 20045527") && reports.contains("function_id=go_page") && reports.contains("function_id=load"));
        assertTrue(reports.contains("url=about:blank#page"));

        // The fragment's WebView is the one whose shadow records loaded URLs and registered
        // JavaScript interfaces.
        WebView view = screen.getWebFragment().getWebView();
        ((SimpleWebActivity) shadowOf(view).getJavascriptInterface("appWeb")).setRightButton("fav", "收藏", "onFav");
        // Runs any main-thread work that setRightButton queued, so the new button exists before
        // the bar is searched.
        shadowOf(Looper.getMainLooper()).idle();
        // The title bar is found by position: the first child of the content view, then that
        // view's first child. The right button is taken as the bar's last child and back as its
        // first, so reordering the layout breaks this test.
        ViewGroup bar = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        bar = (ViewGroup) bar.getChildAt(0);
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        // Clicking the button loads a javascript: URL that calls the page function named in
        // setRightButton, passing the button id as JSON text.
        assertEquals("javascript:onFav('{\"id\":\"fav\"}')", shadowOf(view).getLastLoadedUrl());

        // The first child of the bar is back; clicking it finishes the activity.
        bar.getChildAt(0).performClick();
        assertTrue(screen.isFinishing());
    }

    // A picture picked for the page is copied (scaled) to a local file through the share utilities and
    // handed to the page; without storage permission the page gets an empty list.
    @Test
    public void pickedPictureReachesThePage() throws Exception {
        // Marks external storage as mounted so that the picked picture can be copied to a local
        // file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40x30 PNG held in memory stands for the picture. The supplier returns a new stream on
        // each open because a stream can be read only once.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));

        SimpleWebActivity screen = open("about:blank");
        WebView view = screen.getWebFragment().getWebView();
        // The result goes straight into the fragment's onActivityResult, as the picker would
        // return it; storage permission has not been granted yet.
        screen.getWebFragment().onActivityResult(101, Activity.RESULT_OK, new Intent().setData(picked));
        // Without permission, the page is called with the request code and an empty array. The
        // call is wrapped in try/catch, so a missing page function only logs.
        assertEquals("javascript:try{window.unifiedResultToWeb('101',[])}catch(e){if(console)console.log('app',e)}",
                pageCall(view, "javascript:try{window.unifiedResultToWeb"));

        // Once permission is granted, the same uri under another request code does produce a
        // copied file.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.getWebFragment().onActivityResult(102, Activity.RESULT_OK, new Intent().setData(picked));
        String call = pageCall(view, "javascript:try{window.unifiedResultToWeb('102'");
        // The copy is named after the hashCode of the uri string, with .png, under ExampleShare;
        // equal uri strings therefore give equal file names.
        assertTrue(call, call.contains("ExampleShare/" + picked.toString().hashCode() + ".png"));
    }

    // The page asks the "ui" module for a photo; the camera's content uri arrives as a copied file, a picked
    // file path as that file.
    @Test
    public void photoTakenOrPickedForThePageReachesIt() throws Exception {
        // Storage is mounted and permission granted up front, so the camera's content uri takes
        // the copying path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String shot = "content://media/external/images/media/9";
        // This is the content uri the camera result will carry; its bytes come from the registered
        // supplier.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(Uri.parse(shot), () -> new ByteArrayInputStream(png.toByteArray()));
        SimpleWebActivity screen = open("about:blank");
        WebView view = screen.getWebFragment().getWebView();
        // The bridge is invoked as the page would invoke it: module, method, JSON parameters and a
        // callback id.
        WebLinkBridge bridge = (WebLinkBridge) shadowOf(view).getJavascriptInterface(WebLinkBridge.NAME);
        bridge.invoke("ui", "openCameraOrAlbum", "{\"type\":1}", "c1");
        // The started-for-result intent is read from the shadow, and receiveResult sends the
        // answer back through the screen's onActivityResult.
        Intent take = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(TakePhotoActivity.class.getName(), take.getComponent().getClassName());
        // The camera screen returns its photos as a string list under
        // BasePhotoActivity.selectedPhotosExtra.
        shadowOf(screen).receiveResult(take, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(BasePhotoActivity.selectedPhotosExtra, new ArrayList<>(List.of(shot))));
        // Although the request used callback id c1, the result arrives through unifiedResultToWeb
        // with '101' and not through the callback id.
        String taken = pageCall(view, "javascript:try{window.unifiedResultToWeb('101'");
        assertTrue(taken, taken.contains("ExampleShare/" + shot.hashCode() + ".png"));

        // Type 3 through openCameraOrAlbumCommon opens the multi-photo picker. The picker is built
        // from that intent to check the label on its confirm button.
        bridge.invoke("ui", "openCameraOrAlbumCommon", "{\"type\":3}", "c2");
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("完成", Robolectric.buildActivity(SelectMultiPhotoActivity.class, pick).setup().get().confirmButton.getText().toString());
        // The picker's result uses the "selectPhoto" key and a plain file path, not a content uri.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selectPhoto", new ArrayList<>(List.of("/sdcard/picked.jpg"))));
        String picked = "javascript:try{window.unifiedResultToWeb('101',[\"file:///sdcard/picked.jpg\"])";
        assertTrue(pageCall(view, picked).startsWith(picked));
    }

    // The page asks the "ui" module to choose friends, its chosen uids given; the friend screen lists the stored
    // friends with those checked, and 确定 hands the page the chosen ones.
    @Test
    public void friendsChosenForThePageReachIt() throws Exception {
        // Stores uids 101 and 102 as the signed-in user's friends, which the friend screen lists.
        SignedIn.friends(101L, 102L);
        SimpleWebActivity screen = open("about:blank");
        WebView view = screen.getWebFragment().getWebView();
        ((WebLinkBridge) shadowOf(view).getJavascriptInterface(WebLinkBridge.NAME)).invoke("ui", "chooseFriendList", "{\"uids\":[102]}", "c3");
        // chooseFriendList starts the friend screen with a plain start, not for result, so it is
        // read with getNextStartedActivity.
        Intent choose = shadowOf(screen).getNextStartedActivity();
        // Built from the started intent, the friend screen receives the page's chosen uids (102).
        MsgRoomInviteActivity friends = Robolectric.buildActivity(MsgRoomInviteActivity.class, choose).setup().get();
        ViewGroup list = friends.findViewById(R.id.friend_list);
        // The list fills asynchronously. The loop idles the main looper up to 100 times, 20 ms
        // apart, until both rows exist.
        for (int i = 0; i < 100 && list.getChildCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Each row is a CheckedTextView showing a uid. 101 comes first and is unchecked; 102 is
        // checked because the page passed it.
        CheckedTextView first = (CheckedTextView) list.getChildAt(0);
        assertEquals("101", first.getText().toString());
        assertTrue(!first.isChecked() && ((CheckedTextView) list.getChildAt(1)).isChecked());
        // Clicking 101 checks it. The confirm button is the second child of the list's parent.
        first.performClick();
        ((ViewGroup) list.getParent()).getChildAt(1).performClick();
        assertTrue(friends.isFinishing());
        // The chosen friends come back as an escaped JSON string in webLinkCallback with id c3.
        // The order is the preselected 102 first, then the newly clicked 101.
        assertEquals("javascript:webLinkCallback(\"c3\",\"[{\\\"uid\\\":102},{\\\"uid\\\":101}]\")", pageCall(view, "javascript:webLinkCallback"));
    }
}
