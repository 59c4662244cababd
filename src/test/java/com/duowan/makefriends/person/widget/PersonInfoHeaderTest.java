/*
 * Checks the profile header that PersonInfoActivity shows for another user (UID 77): nickname,
 * gift-wall grid, cert tags and gif avatar. Each test opens a fresh page, then answers the calls
 * the page made. JSON calls are answered with RoomServer.reply. The two protobuf RPCs are answered
 * by taking the success callback, element 2 of the latest recorded call, and invoking it with an
 * encoded message. The main looper is drained after each answer so the views apply it.
 */
package com.duowan.makefriends.person.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.makefriends.person.PersonInfoActivity;
import com.duowan.makefriends.room.RoomServer;
import com.duowan.xunyou.R;
import com.google.protobuf.nano.MessageNano;
import com.irpcservice.IRPCService;
import com.irpcservice.Message;
import com.irpcservice.ServiceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import sdk.proto.turnover.revenue.client.api.msg.GetPropsByAppIdResponse;
import sdk.proto.turnover.revenue.client.api.msg.PropsItem;

import app.file.storage.DimenUtil;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoHeaderTest {
    private static final long UID = 77L;

    /**
     * Each call builds and sets up a new page for UID.
     */
    private static PersonInfoActivity open() {
        return Robolectric.buildActivity(PersonInfoActivity.class,
                new Intent().putExtra(PersonInfoActivity.KEY_UID, UID)).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Another user's profile shows the nickname once the server answers it, and the gifts of the
    // user's gift wall, each with the times it is listed and, once the gift list comes, its icon;
    // no voice-intro row.
    @Test
    public void nicknameFollowsTheServerAndGiftWallFillsTheGrid() throws Exception {
        PersonInfoActivity page = open();
        TextView nickname = page.findViewById(R.id.person_info_nickname);
        // Until the server answers, the nickname shows the uid as text.
        assertEquals("77", nickname.getText().toString());
        RoomServer.reply("queryUserInfo", "{\"uid\":77,\"nickname\":\"Nana\"}");
        idle();
        assertEquals("Nana", nickname.getText().toString());

        // The gift wall answers props 20, 20 and 21 (protobuf field 1, repeated).
        ((IRPCService.IRPCSuccess) RoomServer.latest("GetAnchorRecvPropIds").get(2)).onCallback(1L,
                new ServiceId("TurnoverSvcYrpcService", "GetAnchorRecvPropIds"),
                new Message("ctx", new Message.Body(new byte[]{8, 20, 8, 20, 8, 21}, "pb"), "tr", Collections.singletonMap("x-ResCode", "1")));
        // The wall's reply was delivered straight to the recorded success callback; draining the
        // looper lets the page fill the grid from it.
        idle();
        // The gift grid is the third child of the modules container.
        ViewGroup grid = (ViewGroup) ((ViewGroup) page.findViewById(R.id.person_info_modules)).getChildAt(2);
        // The duplicate prop 20 is merged into one cell, so three ids give two cells: prop 20 with
        // count "2" and prop 21 with count "1".
        assertEquals(2, grid.getChildCount());
        assertEquals("2", ((TextView) grid.getChildAt(0).findViewById(R.id.vipgift_count)).getText().toString());
        assertEquals("1", ((TextView) grid.getChildAt(1).findViewById(R.id.vipgift_count)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.voice_layout).getVisibility());

        // The gift list, asked for by the profile, answered after the wall: prop 20's icon shows.
        File icon = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rose.png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GetPropsByAppIdResponse list = new GetPropsByAppIdResponse();
        PropsItem rose = new PropsItem();
        rose.setPropsId(20);
        rose.setIconUrl(icon.toURI().toString());
        // Only prop 20 gets an icon URL; prop 21 is left out of the list.
        list.getPropsList().add(rose);
        ((IRPCService.IRPCSuccess) RoomServer.latest("GetPropsByAppId").get(2)).onCallback(1L,
                new ServiceId("TurnoverSvcYrpcService", "GetPropsByAppId"),
                new Message("ctx", new Message.Body(MessageNano.toByteArray(list), "pb"), "tr", Collections.singletonMap("x-ResCode", "1")));
        // Polls up to 100 times, sleeping 20 ms and draining the looper each time, because the
        // icon may only appear after several turns. If it never loads, the assertion below fails.
        ImageView image = null;
        for (int i = 0; i < 100 && !(image != null && image.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            idle();
            image = grid.getChildAt(0).findViewById(R.id.img_vipgif);
        }
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
    }

    // Cert tags: the profile header shows the official certs, then the user's own, as tags (the
    // own one narrower); an official tag opens its cert, the own tag opens its uri.
    @Test
    public void certTagsShowOfficialThenOwnCertAndOpenThem() {
        PersonInfoActivity page = open();
        // The official-cert query is sent for the profile's uid, not for a login uid.
        assertEquals(UID, RoomServer.args("getOfficialCertList").getLongValue("uid"));
        RoomServer.reply("getOfficialCertList", "[{\"uri\":\"a\",\"icon\":\"file:///i1\"},{\"uri\":\"b\",\"icon\":\"file:///i2\"}]");
        RoomServer.reply("getUserIsCertReq", "{\"uri\":\"xy://cert/77\",\"icon\":\"file:///i3\"}");
        idle();

        ViewGroup tags = page.findViewById(R.id.person_info_verify_list);
        assertEquals(View.VISIBLE, tags.getVisibility());
        // Two official certs plus the own cert make three tags; official tags are 56dp wide, and
        // the own tag is 39dp wide with a 4dp right margin. The age row keeps a 12dp bottom
        // margin.
        assertEquals(3, tags.getChildCount());
        assertEquals(DimenUtil.dpToPx(56), tags.getChildAt(1).getLayoutParams().width);
        assertEquals(DimenUtil.dpToPx(39), tags.getChildAt(2).getLayoutParams().width);
        assertEquals(DimenUtil.dpToPx(4), ((ViewGroup.MarginLayoutParams) tags.getChildAt(2).getLayoutParams()).rightMargin);
        assertEquals(DimenUtil.dpToPx(12), ((ViewGroup.MarginLayoutParams) page.findViewById(R.id.person_info_age_layout).getLayoutParams()).bottomMargin);

        // An official tag opens a dialog fragment tagged "GoodSoundVerifyDialog", which is found
        // once the looper has run.
        tags.getChildAt(1).performClick();
        idle();
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("GoodSoundVerifyDialog"));

        tags.getChildAt(2).performClick();
        // The own tag starts an activity whose data is its uri.
        assertEquals("xy://cert/77", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    // Cert tags, failed queries: no cert answered leaves the tag row hidden.
    @Test
    public void noCertsLeaveTheTagRowHidden() {
        PersonInfoActivity page = open();
        RoomServer.reply("getOfficialCertList", "[]");
        RoomServer.reply("getUserIsCertReq", "{}");
        idle();
        // An empty official list and an own cert with no fields give no tags at all, and the row
        // stays GONE.
        assertEquals(View.GONE, page.findViewById(R.id.person_info_verify_list).getVisibility());
    }

    // Gif avatar: privilege 10013 with sub id 1 shows the user's animated avatar, a blank one hides
    // it again; another sub id asks for none.
    @Test
    public void gifAvatarFollowsThePrivilegeAndTheServersGif() {
        PersonInfoActivity page = open();
        // Privilege type 10013 with sub id 1 makes the page ask getAvatarGif for UID.
        RoomServer.reply("queryUserLevelDetail", "{\"uid\":77,\"privilegeIds\":[{\"typeId\":10013,\"subId\":1}]}");
        idle();
        assertEquals(UID, RoomServer.args("getAvatarGif").getLongValue("uid"));
        RoomServer.reply("getAvatarGif", "{\"gif\":\"file:///a.gif\"}");
        idle();
        View gif = page.findViewById(R.id.person_info_gif_avatar);
        assertEquals(View.VISIBLE, gif.getVisibility());
        // A gif value of only a space counts as blank and hides the avatar again.
        RoomServer.reply("getAvatarGif", "{\"gif\":\" \"}");
        idle();
        assertEquals(View.GONE, gif.getVisibility());

        // Keeps the last recorded getAvatarGif call; a new page with sub id 2 must send none, so
        // the latest call is still this same object.
        Object asked = RoomServer.latest("getAvatarGif");
        open();
        RoomServer.reply("queryUserLevelDetail", "{\"uid\":77,\"privilegeIds\":[{\"typeId\":10013,\"subId\":2}]}");
        idle();
        assertSame(asked, RoomServer.latest("getAvatarGif"));
    }
}
