/*
 * Exercises the report dialog, which sends a typed reason for a chat message through the
 * reportMakeFriendMessage call. The dialog takes the reported uid, report type and business id
 * either from its arguments or from the chat screen that opens it. It writes them, with the text,
 * as a JSON body. The server's answer, delivered by hand through the recorded success callback,
 * decides which toast appears; without a network nothing is sent.
 */
package com.duowan.makefriends.msg.widget;

import static org.junit.Assert.assertEquals;
import com.duowan.makefriends.room.RoomServer;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.duowan.makefriends.common.provider.im.msg.ImMessage;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.msg.helper.MsgUtil;
import app.msg.repository.MessageRepository;
import app.msg.repository.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class MsgReportWithTextDialogTest {

    /**
     * Shows the dialog and idles the main looper so its Dialog and views exist before the reason
     * is typed. The uid, report type and business id set here are the ones expected in the request
     * body; BIZ_TYPE does not appear in that body.
     */
    private static MsgReportWithTextDialog show(FragmentActivity host) {
        Bundle args = new Bundle();
        args.putLong("MSG_CLIENT_UID", 7);
        args.putInt("BIZ_TYPE", 10);
        args.putInt("REPORT_TYPE", 3);
        args.putString("businessId", "m1");
        MsgReportWithTextDialog dialog = new MsgReportWithTextDialog();
        dialog.setArguments(args);
        dialog.show(host.getSupportFragmentManager(), "report");
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) dialog.getDialog().findViewById(R.id.et_input_report_text)).setText("spam");
        return dialog;
    }

    // A chat message report sends the typed reason for the message; a refusal's tip is shown.
    @Test
    public void reportSendsReasonAndShowsServerTip() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MsgReportWithTextDialog dialog = show(host);
        dialog.getDialog().findViewById(R.id.tv_report).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Most recent recorded call of that name, laid out as in Hydra's list: the RPCParam at
        // index 1 and the success callback at index 2.
        List<Object> call = RoomServer.latest("reportMakeFriendMessage");
        assertEquals("{\"uid\":7,\"businessId\":\"m1\",\"reportType\":3,\"text\":\"spam\"}", new String(((RPCParam) call.get(1)).protoData));
        ((IRPCService.IRPCSuccess) call.get(2)).onCallback(1, null,
                new Message("", new Message.Body("{\"code\":7,\"msg\":\"too often\"}".getBytes(), "json"), "", null));
        // A non-zero code makes the dialog show the server's msg as the toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("too often", ShadowToast.getTextOfLatestToast());
    }

    // The chat screen's report opens the dialog for the peer, about the newest message the peer sent; an accepted report says so.
    @Test
    public void chatReportIsAboutThePeersNewestMessage() throws Exception {
        MessageRepository repo = SignedIn.as(4301L).messageRepository;
        // A message from peer 7 with hmrId h1; that id becomes the report's businessId.
        ImMessage hello = ImMessage.newImMessage(1, 7, 101, "hello");
        hello.hmrId = "h1";
        hello.status = com.duowan.makefriends.common.provider.imbridge.Message.SendStatus.SUCCESS;
        repo.saveImMessage(hello);
        FragmentActivity sessions = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Opening the chat only records the start intent; the chat screen is then built from it.
        MsgUtil.openChat(sessions, 7, null, null, false, false);
        MsgChatActivity2 chat = Robolectric.buildActivity(MsgChatActivity2.class, shadowOf(sessions).getNextStartedActivity()).setup().get();
        SignedIn.settleAll();

        chat.findViewById(R.id.msg_chat_report).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MsgReportWithTextDialog dialog = (MsgReportWithTextDialog) chat.getSupportFragmentManager().findFragmentByTag("report");
        ((EditText) dialog.getDialog().findViewById(R.id.et_input_report_text)).setText("rude");
        dialog.getDialog().findViewById(R.id.tv_report).performClick();
        // The chat screen supplies uid 7, business id h1 and report type 999 itself; only the text
        // comes from the test.
        assertEquals("{\"uid\":7,\"businessId\":\"h1\",\"reportType\":999,\"text\":\"rude\"}",
                new String(((RPCParam) RoomServer.latest("reportMakeFriendMessage").get(1)).protoData));
        ((IRPCService.IRPCSuccess) RoomServer.latest("reportMakeFriendMessage").get(2)).onCallback(1, null,
                new Message("", new Message.Body("{\"code\":0}".getBytes(), "json"), "", null));
        // Code 0 is the accepted case and shows the success toast instead of a server message.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    // Without a network the report is not sent and the dialog stays open with the text.
    @Test
    public void noNetworkKeepsDialogAndSendsNothing() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network the dialog sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        MsgReportWithTextDialog dialog = show(host);
        // Count of recorded calls before the click, so the equality below shows that the click
        // sent nothing.
        int sent = Hydra.hydra().sent.size();
        dialog.getDialog().findViewById(R.id.tv_report).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog stays up, so the typed reason is kept.
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(sent, Hydra.hydra().sent.size());
    }
}
