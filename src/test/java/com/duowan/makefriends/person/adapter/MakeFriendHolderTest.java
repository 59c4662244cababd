/*
 * Checks the user's own profile page as filled from server replies given by hand through
 * RoomServer. Setting the uid and firing the init-info notification triggers the user info query.
 * That query's reply supplies motto, job and tags, and the album reply fills the photo wall. The
 * page's voice button opens the recorder, and its motto opens an edit dialog whose save sends
 * updated user info.
 */
package com.duowan.makefriends.person.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.duowan.makefriends.common.provider.app.callback.INativeCallback;
import com.duowan.makefriends.common.provider.login.api.ILogin;
import com.duowan.makefriends.common.ui.audio.AudioRecordDialog;
import com.duowan.makefriends.person.PersonInfoActivity;
import com.duowan.makefriends.room.RoomServer;
import com.duowan.xunyou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.core.service.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class MakeFriendHolderTest {
    private static final long ME = 42L;

    // The own profile module shows the profile the server sent; the edited motto goes to the server;
    // its voice-intro button opens the recorder
    @Test
    public void ownModuleShowsProfileAndSendsEditedMotto() {
        ServiceLocator.get(ILogin.class).setMyUid(ME);
        // The init-info notification is what sends queryUserInfo, so it has to fire before the
        // reply below.
        ServiceLocator.callback(INativeCallback.QueryInitInfoNotificationCallback.class).onQueryInitInfoNotification();
        // uid 42 matches ME, which makes this the own profile; the empty job and the two tags are
        // checked below.
        RoomServer.reply("queryUserInfo", "{\"uid\":42,\"motto\":\"hello\",\"job\":\"\",\"tags\":[\"music\",\"film\"]}");
        shadowOf(Looper.getMainLooper()).idle();
        PersonInfoActivity page = Robolectric.buildActivity(PersonInfoActivity.class,
                new Intent().putExtra(PersonInfoActivity.KEY_UID, ME)).setup().get();
        // The album is answered after the page is built; its two photos fill album_view.
        RoomServer.reply("pullAlbum", "{\"photos\":[{\"fileId\":\"p1\",\"url\":\"u1\"},{\"fileId\":\"p2\",\"url\":\"u2\"}],\"canPay\":false,\"price\":0}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("hello", ((TextView) page.findViewById(R.id.tv_sign)).getText().toString());
        // With an empty job, the field shows this prompt instead of a value.
        assertEquals("找到同行", ((TextView) page.findViewById(R.id.tv_job)).getText().toString());
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.label_item_view)).getChildCount());
        assertEquals(View.GONE, page.findViewById(R.id.label_add_btn).getVisibility());
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.album_view)).getChildCount());

        page.findViewById(R.id.voice_record_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AudioRecordDialog);
        // Dismissed so that the recorder does not stay open over the motto steps.
        ShadowDialog.getLatestDialog().dismiss();

        page.findViewById(R.id.sign_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The edit dialog is a framework fragment, found through getFragmentManager rather than
        // the support manager.
        View dialog = page.getFragmentManager().findFragmentByTag("EditSignDialog").getView();
        EditText input = dialog.findViewById(R.id.et_sign);
        assertEquals("hello", input.getText().toString());
        input.setText("new motto");
        dialog.findViewById(R.id.btn_save).performClick();

        // The request carries the whole info object: the new motto together with the two unchanged
        // tags.
        JSONObject sent = RoomServer.args("updateUserInfo").getJSONObject("info");
        assertEquals("new motto", sent.getString("motto"));
        assertEquals(2, sent.getJSONArray("tags").size());
    }
}
