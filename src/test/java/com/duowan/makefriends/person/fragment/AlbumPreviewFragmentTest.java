/*
 * Drives PersonInfoActivity's album strip, photo preview and photo wall end to end. Each server
 * call is answered through RoomServer by name, and the main looper is drained after every reply so
 * the views catch up. openPage sets ME as the login uid, fires the init-info callback and answers
 * the own user info. It then opens the page for the given uid and answers pullAlbum. The tests tap
 * cells, read the "n/total" counter and confirm deletes, and each reply is given after the action
 * that sends the request it answers.
 */
package com.duowan.makefriends.person.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.makefriends.common.provider.app.callback.INativeCallback;
import com.duowan.makefriends.common.provider.login.api.ILogin;
import com.duowan.makefriends.person.PersonInfoActivity;
import com.duowan.makefriends.person.widget.picturepreview.PicturePreviewView;
import com.duowan.makefriends.room.RoomServer;
import com.duowan.xunyou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import app.core.service.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class AlbumPreviewFragmentTest {
    /**
     * The logged-in uid; opening the page with this uid shows the own album, and any other uid
     * shows another user's album.
     */
    private static final long ME = 42L;
    /**
     * Three photos with the second one locked, plus canPay and price 5; the tests rely on this
     * order, so tapping child 1 expects "2/3".
     */
    private static final String ALBUM = "{\"photos\":[{\"fileId\":\"p1\",\"url\":\"u1\"},{\"fileId\":\"p2\",\"url\":\"u2\",\"locked\":true},"
            + "{\"fileId\":\"p3\",\"url\":\"u3\"}],\"canPay\":true,\"price\":5}";

    private PersonInfoActivity openPage(long uid) {
        return openPage(uid, ALBUM);
    }

    /**
     * Login and the own queryUserInfo are answered before the activity is built, so the page
     * starts with ME already known.
     */
    private PersonInfoActivity openPage(long uid, String album) {
        ServiceLocator.get(ILogin.class).setMyUid(ME);
        ServiceLocator.callback(INativeCallback.QueryInitInfoNotificationCallback.class).onQueryInitInfoNotification();
        RoomServer.reply("queryUserInfo", "{\"uid\":42,\"motto\":\"hi\"}");
        shadowOf(Looper.getMainLooper()).idle();
        PersonInfoActivity page = Robolectric.buildActivity(PersonInfoActivity.class,
                new Intent().putExtra(PersonInfoActivity.KEY_UID, uid)).setup().get();
        // Only a foreign uid gets a second queryUserInfo answer carrying that uid; for ME, the
        // reply given before the page was built is the only one.
        if (uid != ME) {
            RoomServer.reply("queryUserInfo", "{\"uid\":" + uid + ",\"motto\":\"yo\"}");
            shadowOf(Looper.getMainLooper()).idle();
        }
        RoomServer.reply("pullAlbum", album);
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * Reads the preview's position text, for example "2/3" for the second of three photos.
     */
    private static String counter(PersonInfoActivity page) {
        return ((TextView) page.findViewById(R.id.tv_process)).getText().toString();
    }

    // A tapped photo of the own album opens the preview there; paging moves the counter; deleting sends its id and drops it from the strip
    @Test
    public void ownPreviewPagesAndDeletes() {
        PersonInfoActivity page = openPage(ME);
        ((ViewGroup) page.findViewById(R.id.album_view)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the tap, pullAlbum is answered again with the same three photos before the counter
        // is read.
        RoomServer.reply("pullAlbum", ALBUM);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/3", counter(page));
        assertEquals(View.VISIBLE, page.findViewById(R.id.v_pay).getVisibility());

        PicturePreviewView preview = page.findViewById(R.id.preview_view);
        // Index 2 is the third photo, giving "3/3"; the delete below acts on this current photo,
        // which is why "p3" is the id sent.
        preview.setCurrentItem(2);
        assertEquals("3/3", counter(page));

        page.findViewById(R.id.left_btn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The second message-box button confirms the delete.
        ask.findViewById(R.id.msg_box_button2).performClick();
        assertEquals(Arrays.asList("p3"), RoomServer.args("deleteAlbum").getJSONArray("ids").toJavaList(String.class));
        RoomServer.reply("deleteAlbum", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        // After the delete reply, two photos remain and the last one stays current ("2/2"); the
        // preview and the strip each drop to two entries.
        assertEquals("2/2", counter(page));
        assertEquals(2, preview.getCount());
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.album_view)).getChildCount());
    }

    // Of ten photos the strip shows eight; a tapped one previews the whole album, and the "more"
    // cell opens the photo wall, whose photos preview the whole album too; a photo deleted there leaves the wall.
    @Test
    public void stripAndPhotoWallPreviewTheWholeAlbum() {
        // Builds ten photos, p1 to p10 with urls u1 to u10, as one JSON array.
        StringBuilder photos = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            photos.append(i > 1 ? "," : "").append("{\"fileId\":\"p").append(i).append("\",\"url\":\"u").append(i).append("\"}");
        }
        String ten = "{\"photos\":[" + photos + "],\"canPay\":false,\"price\":0}";
        PersonInfoActivity page = openPage(ME, ten);
        ViewGroup strip = page.findViewById(R.id.album_view);
        // The strip shows only eight cells for ten photos.
        assertEquals(8, strip.getChildCount());
        strip.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/10", counter(page));
        // Popping the back stack closes the preview so the strip can be tapped again.
        page.getSupportFragmentManager().popBackStack();
        shadowOf(Looper.getMainLooper()).idle();

        strip.getChildAt(7).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RoomServer.reply("pullAlbum", ten);
        shadowOf(Looper.getMainLooper()).idle();
        // The wall's next pullAlbum asks from offset 10, the number of photos it already holds;
        // the empty answer that follows ends loading, which leaves 10 cells.
        assertEquals(10, RoomServer.args("pullAlbum").getIntValue("offset"));
        RoomServer.reply("pullAlbum", "{\"photos\":[]}");
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup wall = page.findViewById(R.id.photo_wall);
        assertEquals(10, wall.getChildCount());
        // Without a layout manager, a RecyclerView lays out no children, so the child counts here
        // would mean nothing.
        org.junit.Assert.assertNotNull(((androidx.recyclerview.widget.RecyclerView) wall).getLayoutManager()); // a real RecyclerView shows nothing without one
        // Child 8 is the ninth photo, so the counter reads "9/10".
        wall.getChildAt(8).findViewById(R.id.iv_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("9/10", counter(page));
        page.findViewById(R.id.left_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.msg_box_button2).performClick();
        RoomServer.reply("deleteAlbum", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        // The photo deleted from the preview is also removed from the wall, leaving nine cells.
        assertEquals(9, wall.getChildCount());
    }

    // Another user's preview leaves out paid photos, keeps the tapped one in view and offers no delete
    @Test
    public void othersPreviewSkipsPaidPhotos() {
        // Uid 7 differs from ME, so the page shows another user's copy of ALBUM, in which p2 is
        // locked.
        PersonInfoActivity page = openPage(7L);
        ((ViewGroup) page.findViewById(R.id.album_view)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Child 2 is p3; with locked p2 left out, only p1 and p3 remain, so the tapped photo is
        // second of two.
        assertEquals("2/2", counter(page));
        assertEquals(View.GONE, page.findViewById(R.id.left_btn).getVisibility());
    }
}
