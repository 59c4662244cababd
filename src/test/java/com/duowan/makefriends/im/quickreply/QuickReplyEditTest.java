/*
 * Follows the quick-reply edit screen from the chat's strip through a list load, two edits and a
 * delete. Each request the screen makes is read back from RoomServer.latest by function name. It
 * is answered through the reply helper, which then drains the main looper. Rows are checked after
 * that answer. Text and voice replies are edited in the same dialog, reached by a click on the
 * row's fl_content. A delete needs a long press on the row, then a click on its delete view.
 */
package com.duowan.makefriends.im.quickreply;

import static org.junit.Assert.assertEquals;
import com.duowan.makefriends.room.RoomServer;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.makefriends.im.msgchat.MsgChatActivity2;
import com.duowan.xunyou.R;
import com.hydra.Hydra;
import com.irpcservice.IRPCService;
import com.irpcservice.Message;
import com.irpcservice.RPCParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.msg.helper.MsgUtil;
import app.msg.repository.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class QuickReplyEditTest {

    /**
     * Answers the pending call named func with json, then idles the main looper so callbacks
     * posted back to the UI thread have run before the caller asserts.
     */
    private static void reply(String func, String json) {
        RoomServer.reply(func, json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a row's shown text; for a voice row this is its remark, not its audio content, as the
     * later checks rely on.
     */
    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.tv_quick_reply_text)).getText().toString();
    }

    // The chat's quick-reply strip opens the edit screen, which lists the user's replies with
    // their review state; a text reply is edited in its dialog and a long-pressed reply is deleted
    // once the server agrees.
    @Test
    public void repliesAreEditedAndDeleted() throws Exception {
        SignedIn.as(6101L);
        FragmentActivity sessions = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MsgUtil.openChat(sessions, 7, null, null, false, false);
        MsgChatActivity2 chat = Robolectric.buildActivity(MsgChatActivity2.class, shadowOf(sessions).getNextStartedActivity()).setup().get();
        chat.findViewById(R.id.quick_reply_edit).performClick();
        // The edit screen is built from the intent the chat started and kept as a controller so it
        // can be destroyed at the end.
        ActivityController<QuickReplyEditActivity> screen = Robolectric.buildActivity(QuickReplyEditActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup();
        FragmentActivity host = screen.get();
        // Two templates: t1 is text (type 1) with status 1. a1 is voice (type 3), whose content is
        // an audio file name and whose remark is the caption.
        reply("fetchSpeechTemplate", "[{\"id\":\"t1\",\"type\":1,\"content\":\"on my way\",\"status\":1},"
                + "{\"id\":\"a1\",\"type\":3,\"content\":\"v.aac\",\"remark\":\"my voice\",\"status\":2}]");
        RecyclerView list = host.findViewById(R.id.quick_reply_edit_list);
        assertEquals(2, list.getChildCount());
        assertEquals("on my way", text(list.getChildAt(0)));
        // Status 1 and status 2 map to different labels; these exact strings are what each row
        // must show.
        assertEquals("审核中", ((TextView) list.getChildAt(0).findViewById(R.id.tv_quick_reply_status)).getText().toString());
        assertEquals("my voice", text(list.getChildAt(1)));
        assertEquals("违规", ((TextView) list.getChildAt(1).findViewById(R.id.tv_quick_reply_status)).getText().toString());

        list.getChildAt(0).findViewById(R.id.fl_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.quick_reply_edit_input);
        assertEquals("on my way", input.getText().toString());
        input.setText("almost there");
        dialog.findViewById(R.id.quick_reply_edit_save).performClick();
        // Element 1 of the recorded call is the RPCParam. Its protoData is read as text and
        // searched for both fields, so the JSON field order does not matter.
        String sent = new String(((RPCParam) RoomServer.latest("updateSpeechTemplate").get(1)).protoData);
        assertTrue(sent, sent.contains("\"id\":\"t1\"") && sent.contains("\"content\":\"almost there\""));
        reply("updateSpeechTemplate", "{}");
        // The row shows the new text once the server answers the update with an empty object.
        assertEquals("almost there", text(list.getChildAt(0)));

        // A voice reply's caption is edited; its audio link stays.
        list.getChildAt(1).findViewById(R.id.fl_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowDialog.getLatestDialog();
        input = dialog.findViewById(R.id.quick_reply_edit_input);
        assertEquals("my voice", input.getText().toString());
        input.setText("new words");
        dialog.findViewById(R.id.quick_reply_edit_save).performClick();
        sent = new String(((RPCParam) RoomServer.latest("updateSpeechTemplate").get(1)).protoData);
        // For the voice reply the edited text goes into remark, while content keeps the audio file
        // name v.aac.
        assertTrue(sent, sent.contains("\"content\":\"v.aac\"") && sent.contains("\"remark\":\"new words\""));
        reply("updateSpeechTemplate", "{}");
        assertEquals("new words", text(list.getChildAt(1)));

        View voice = list.getChildAt(1);
        // The long press comes first; the delete view is then clicked on the same row.
        voice.performLongClick();
        voice.findViewById(R.id.tv_quick_reply_delete).performClick();
        // The delete request must carry the voice reply's id, a1.
        assertTrue(new String(((RPCParam) RoomServer.latest("deleteSpeechTemplate").get(1)).protoData).contains("a1"));
        reply("deleteSpeechTemplate", "{}");
        // Only one row remains after the server's empty answer to the delete.
        assertEquals(1, list.getChildCount());
        screen.destroy();
    }
}
