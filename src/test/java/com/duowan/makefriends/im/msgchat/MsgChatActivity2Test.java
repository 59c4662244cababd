package com.duowan.makefriends.im.msgchat;

import static org.junit.Assert.assertEquals;
import com.duowan.makefriends.room.RoomServer;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.makefriends.common.provider.im.msg.ImMessage;
import com.duowan.makefriends.common.provider.im.msgchat.ImMsgType;
import com.duowan.makefriends.common.provider.imbridge.IImBridgeProvider;
import com.duowan.makefriends.common.provider.imbridge.Message;
import com.duowan.xunyou.R;
import com.hummer.im.HMR;
import com.hummer.im.model.id.User;
import com.hydra.Hydra;
import com.irpcservice.IRPCService;
import com.irpcservice.RPCParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.core.service.ServiceLocator;
import app.msg.helper.MsgUtil;
import app.msg.repository.MessageRepository;
import app.msg.repository.SignedIn;
import com.duowan.makefriends.common.provider.im.api.IImProvider;

@RunWith(RobolectricTestRunner.class)
public class MsgChatActivity2Test {

    private static ImMessage save(MessageRepository repo, long msgId, String text, boolean mine, int status) {
        ImMessage message = ImMessage.newImMessage(msgId, 7, 100 + msgId, text);
        message.hmrId = "h" + msgId;
        message.isSendByMe = mine;
        message.status = status;
        repo.saveImMessage(message);
        return message;
    }

    private static MsgChatActivity2 openChat() throws InterruptedException {
        FragmentActivity sessions = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MsgUtil.openChat(sessions, 7, null, null, false, false);
        Intent intent = shadowOf(sessions).getNextStartedActivity();
        MsgChatActivity2 chat = Robolectric.buildActivity(MsgChatActivity2.class, intent).setup().get();
        SignedIn.settleAll();
        return chat;
    }

    // The chat screen opened by MsgUtil.openChat shows the stored chat oldest first, each
    // message in its row: received text, sent voice, and a friend suggestion whose button asks.
    @Test
    public void chatRowsShowStoredMessagesByKind() throws Exception {
        MessageRepository repo = SignedIn.as(4001L).messageRepository;
        save(repo, 1, "hi there", false, Message.SendStatus.SUCCESS);
        save(repo, 2, "{\"type\":3,\"msg\":\"voice\",\"audioUrl\":\"a.aac\",\"audioDuration\":5}", true, Message.SendStatus.SUCCESS);
        save(repo, 3, "{\"type\":6,\"msg\":\"add?\",\"suggestType\":1}", false, Message.SendStatus.SUCCESS);
        MsgChatActivity2 chat = openChat();
        assertEquals(7L, ServiceLocator.get(IImProvider.class).getCurChatUid());
        RecyclerView list = chat.findViewById(R.id.msg_chat_list);
        // The peer's name, once the server answers, titles the chat and names their rows.
        assertEquals("7", ((TextView) chat.findViewById(R.id.msg_chat_title)).getText().toString());
        RoomServer.reply("queryUserInfo", "{\"uid\":7,\"nickname\":\"Kay\"}");
        SignedIn.settleAll();
        assertEquals("Kay", ((TextView) chat.findViewById(R.id.msg_chat_title)).getText().toString());
        assertEquals("Kay", ((TextView) list.getChildAt(0).findViewById(R.id.tv_msg_sayer_name)).getText().toString());
        // The list ends with its footer space.
        assertEquals(4, list.getChildCount());
        assertEquals(chat.getResources().getDimensionPixelSize(R.dimen.px16dp), list.getChildAt(3).getLayoutParams().height);
        assertEquals("hi there", ((TextView) list.getChildAt(0).findViewById(R.id.tv_msg_text)).getText().toString());
        assertEquals("5''", ((TextView) list.getChildAt(1).findViewById(R.id.audio_msg_view)).getText().toString());
        list.getChildAt(2).findViewById(R.id.btn_msg_sys_suggestion).performClick();
        assertEquals("{\"uid\":7,\"greeting\":\"\"}", new String(((RPCParam) RoomServer.latest("addFriendReq").get(1)).protoData));
    }

    // A sent message that failed shows the fail mark; resending marks it sending and the
    // server's answer marks it sent.
    @Test
    public void failedMessageIsResentAndMarkedSentOnReply() throws Exception {
        MessageRepository repo = SignedIn.as(4002L).messageRepository;
        save(repo, 1, "lost", true, 2);
        MsgChatActivity2 chat = openChat();
        RecyclerView list = chat.findViewById(R.id.msg_chat_list);
        View fail = list.getChildAt(0).findViewById(R.id.iv_chat_msg_fail);
        assertEquals(View.VISIBLE, fail.getVisibility());
        fail.performClick();
        Dialog box = ShadowDialog.getLatestDialog();
        box.findViewById(R.id.msg_box_button).performClick();
        SignedIn.settleAll();
        assertEquals(Message.SendStatus.SENDING, repo.getImMessage(7, 1).status);
        ((IRPCService.IRPCSuccess) RoomServer.latest("sendImMessage").get(2)).onCallback(1, null,
                new com.irpcservice.Message("", new com.irpcservice.Message.Body("{}".getBytes(), "json"), "", null));
        SignedIn.settleAll();
        assertEquals(Message.SendStatus.SUCCESS, repo.getImMessage(7, 1).status);
    }

    // The peer's paid photos stay locked for a user who has not paid: a tap asks to pay and the
    // request goes out only on the box's button; nothing unlocks them here.
    @Test
    public void lockedPaidPhotoAsksToPay() throws Exception {
        MessageRepository repo = SignedIn.as(4003L).messageRepository;
        save(repo, 1, "{\"type\":17,\"msg\":\"photos\",\"mainTitle\":\"My photos\",\"subhead\":\"2 new\","
                + "\"imageList\":[{\"url\":\"p1.jpg\",\"photoId\":\"p1\",\"locked\":true,\"cost\":30}]}", false, Message.SendStatus.SUCCESS);
        MsgChatActivity2 chat = openChat();
        RecyclerView list = chat.findViewById(R.id.msg_chat_list);
        View row = list.getChildAt(0);
        assertEquals("My photos", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView photos = row.findViewById(R.id.rv_photo);
        assertEquals(1, photos.getChildCount());
        photos.getChildAt(0).performClick();
        Dialog box = ShadowDialog.getLatestDialog();
        assertTrue(box.isShowing());
        int sent = Hydra.hydra().sent.size();
        box.findViewById(R.id.msg_box_button).performClick();
        assertEquals(sent + 1, Hydra.hydra().sent.size());
        assertEquals("unlockPhoto", ((RPCParam) RoomServer.latest("unlockPhoto").get(1)).funcName);
    }
    // Text typed in the chat screen's input bar goes out through the IM send path when Send
    // is tapped: the field empties, the message is stored as sending and shows as a sent row.
    @Test
    public void typedTextIsSentFromTheInputBar() throws Exception {
        MessageRepository repo = SignedIn.as(4004L).messageRepository;
        MsgChatActivity2 chat = openChat();
        EditText input = chat.findViewById(R.id.et_msg_input);
        View send = chat.findViewById(R.id.iv_msg_input_send);
        assertFalse(send.isEnabled());
        input.setText("see you");
        assertTrue(send.isEnabled());
        send.performClick();
        SignedIn.settleAll();
        assertEquals("", input.getText().toString());
        assertTrue(new String(((RPCParam) RoomServer.latest("sendImMessage").get(1)).protoData).contains("\"text\":\"see you\""));
        ImMessage sent = repo.getImMessagesPage(7, 0, 10).get(0);
        assertEquals(Message.SendStatus.SENDING, sent.status);
        assertTrue(sent.isSendByMe);
        RecyclerView list = chat.findViewById(R.id.msg_chat_list);
        assertEquals("see you", ((TextView) list.getChildAt(0).findViewById(R.id.tv_msg_text)).getText().toString());
    }

    // Blank text is refused with a toast; a face from the emoji panel goes in as its code and
    // the delete key removes the whole code at once. The bar offers no function grid.
    @Test
    public void emojiPanelInsertsAndDeletesWholeFaces() throws Exception {
        SignedIn.as(4005L);
        MsgChatActivity2 chat = openChat();
        assertEquals(View.GONE, chat.findViewById(R.id.iv_msg_input_function).getVisibility());
        EditText input = chat.findViewById(R.id.et_msg_input);
        input.setText("  ");
        List<Object> before = RoomServer.latest("sendImMessage");
        chat.findViewById(R.id.iv_msg_input_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("不能发送空内容", ShadowToast.getTextOfLatestToast());
        assertSame(before, RoomServer.latest("sendImMessage"));
        input.setText("a");
        input.setSelection(1);
        chat.findViewById(R.id.iv_msg_input_emoticon).performClick();
        GridView faces = chat.findViewById(R.id.emoji_grid);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_msg_input_emoticon).getVisibility());
        faces.getAdapter().getView(1, null, faces).performClick();
        assertEquals("a[s02]", input.getText().toString());
        chat.findViewById(R.id.emoji_delete).performClick();
        assertEquals("a", input.getText().toString());
    }
    // The chat screen lists the quick replies the server returns; tapping one sends its text
    // to the peer through the IM send path.
    @Test
    public void tappedQuickReplyIsSent() throws Exception {
        SignedIn.as(4006L);
        MsgChatActivity2 chat = openChat();
        ((IRPCService.IRPCSuccess) RoomServer.latest("fetchSpeechTemplate").get(2)).onCallback(1, null,
                new com.irpcservice.Message("", new com.irpcservice.Message.Body(
                        ("[{\"id\":\"q1\",\"content\":\"on my way\"},{\"id\":\"q2\",\"content\":\"later\"},"
                        + "{\"id\":\"q3\",\"type\":3,\"content\":\"v.aac\",\"remark\":\"hey\",\"duration\":4}]").getBytes(), "json"), "", null));
        SignedIn.settleAll();
        RecyclerView replies = chat.findViewById(R.id.quick_reply_list);
        assertEquals(3, replies.getChildCount());
        replies.getChildAt(1).findViewById(R.id.ll_onclick).performClick();
        SignedIn.settleAll();
        assertTrue(new String(((RPCParam) RoomServer.latest("sendImMessage").get(1)).protoData).contains("\"text\":\"later\""));
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        RecyclerView list = chat.findViewById(R.id.msg_chat_list);
        assertEquals("later", ((TextView) list.getChildAt(0).findViewById(R.id.tv_msg_text)).getText().toString());
        // A voice reply goes as a voice message.
        replies.getChildAt(2).findViewById(R.id.ll_onclick).performClick();
        SignedIn.settleAll();
        assertEquals("4''", ((TextView) list.getChildAt(1).findViewById(R.id.audio_msg_view)).getText().toString());
    }

    // With the chat open, what the peer sends shows at once, read; a row deleted from its
    // box goes at once, and the peer's recall puts a notice in its message's place.
    @Test
    public void openChatFollowsArrivalsDeletesAndRecalls() throws Exception {
        MessageRepository repo = SignedIn.as(4007L).messageRepository;
        ServiceLocator.get(IImBridgeProvider.class).initImBridge();
        MsgChatActivity2 chat = openChat();
        SignedIn.deliver(7, "m1", 1_000, "still there?");
        SignedIn.deliver(7, "m2", 2_000, "hello?");
        SignedIn.settleAll();
        RecyclerView list = chat.findViewById(R.id.msg_chat_list);
        // The two messages and the footer.
        assertEquals(3, list.getChildCount());
        assertTrue(repo.getImMessage(7, 2_000).isRead);

        list.getChildAt(1).findViewById(R.id.tv_msg_text).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.msg_box_button).performClick();
        SignedIn.settleAll();
        assertEquals(2, list.getChildCount());

        HMR.deliverRecall(new User(7), "m1");
        SignedIn.settleAll();
        assertEquals(ImMsgType.IM_RECALL_SEND_MSG.getTypeValue(), repo.getImMessage(7, 1_000).getMsgType());
        assertEquals("对方撤回了一条消息", ((TextView) list.getChildAt(0).findViewById(R.id.tv_msg_text)).getText().toString());
    }

    // The chat shows the newest page; a pull at the top brings the older messages in above.
    @Test
    public void pullAtTheTopShowsOlderMessages() throws Exception {
        MessageRepository repo = SignedIn.as(4009L).messageRepository;
        for (int i = 1; i <= 25; i++) SignedIn.saveReceived(repo, i, "m" + i);
        MsgChatActivity2 chat = openChat();
        RecyclerView list = chat.findViewById(R.id.msg_chat_list);
        assertEquals(21, list.getChildCount());
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) chat.findViewById(R.id.msg_chat_refresh)).autoRefresh();
        SignedIn.settleAll();
        assertEquals(26, list.getChildCount());
        assertEquals("m1", ((TextView) list.getChildAt(0).findViewById(R.id.tv_msg_text)).getText().toString());
    }

    // Text typed and left unsent is the chat's draft when the chat is opened again.
    @Test
    public void unsentTextIsKeptAsTheDraft() throws Exception {
        SignedIn.saveReceived(SignedIn.as(4008L).messageRepository, 1, "hi");
        org.robolectric.android.controller.ActivityController<MsgChatActivity2> first =
                Robolectric.buildActivity(MsgChatActivity2.class, new Intent().putExtra("uid", 7L)).setup();
        SignedIn.settleAll();
        ((EditText) first.get().findViewById(R.id.et_msg_input)).setText("half-written");
        first.pause().stop().destroy();
        MsgChatActivity2 again = openChat();
        assertEquals("half-written", ((EditText) again.findViewById(R.id.et_msg_input)).getText().toString());
    }
}
