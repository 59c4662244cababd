package com.duowan.makefriends.im.msgchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.makefriends.common.provider.im.msg.ImMessage;
import com.duowan.makefriends.common.provider.imbridge.Message;
import com.duowan.xunyou.R;
import com.hydra.Hydra;
import com.irpcservice.IRPCService;
import com.irpcservice.RPCParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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

    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        SignedIn.settle("RepositoryManager");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Object> lastRpc(String func) {
        List<Object> call = null;
        for (List<Object> c : Hydra.hydra().sent) {
            if ("rpc".equals(c.get(0)) && func.equals(((RPCParam) c.get(1)).funcName)) call = c;
        }
        return call;
    }

    private static MsgChatActivity2 openChat() throws InterruptedException {
        FragmentActivity sessions = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MsgUtil.openChat(sessions, 7, null, null, false, false);
        Intent intent = shadowOf(sessions).getNextStartedActivity();
        MsgChatActivity2 chat = Robolectric.buildActivity(MsgChatActivity2.class, intent).setup().get();
        settle();
        return chat;
    }

    // F4: the chat screen opened by MsgUtil.openChat shows the stored chat oldest first, each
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
        assertEquals(3, list.getChildCount());
        assertEquals("hi there", ((TextView) list.getChildAt(0).findViewById(R.id.tv_msg_text)).getText().toString());
        assertEquals("5''", ((TextView) list.getChildAt(1).findViewById(R.id.audio_msg_view)).getText().toString());
        list.getChildAt(2).findViewById(R.id.btn_msg_sys_suggestion).performClick();
        assertEquals("{\"uid\":7,\"greeting\":\"\"}", new String(((RPCParam) lastRpc("addFriendReq").get(1)).protoData));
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
        settle();
        assertEquals(Message.SendStatus.SENDING, repo.getImMessage(7, 1).status);
        ((IRPCService.IRPCSuccess) lastRpc("sendImMessage").get(2)).onCallback(1, null,
                new com.irpcservice.Message("", new com.irpcservice.Message.Body("{}".getBytes(), "json"), "", null));
        settle();
        assertEquals(Message.SendStatus.SUCCESS, repo.getImMessage(7, 1).status);
    }
}
