/*
 * Renders special chat rows for peer 7 from stored received messages and checks where taps lead.
 * chatWith signs in and stores each JSON text as a received message with ids 1, 2, 3 in order. It
 * then opens the chat through MsgUtil.openChat and returns the message list, whose rows follow the
 * stored order with a footer row last. Taps that open screens are checked through the next started
 * intent. Answers that send are checked through lastSent, which reads the newest sendImMessage
 * payload in Hydra's shared log.
 */
package com.duowan.makefriends.im.msgchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.makefriends.common.provider.im.msg.ImMessage;
import com.duowan.makefriends.common.provider.imbridge.Message;
import com.duowan.makefriends.qymoment.FeedDetailActivity;
import com.duowan.makefriends.room.RoomChatActivity;
import com.duowan.makefriends.topic.TopicDetailActivity;
import com.duowan.xunyou.R;
import com.hydra.Hydra;
import com.irpcservice.RPCParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.msg.helper.MsgUtil;
import app.msg.repository.MessageRepository;
import app.msg.repository.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class SpecialMsgRowTest {

    private static String lastSent() {
        // Stays null when no sendImMessage call has been logged; otherwise the loop ends holding
        // the payload of the last one, the most recent send.
        String text = null;
        for (List<Object> c : Hydra.hydra().sent) {
            if ("rpc".equals(c.get(0)) && "sendImMessage".equals(((RPCParam) c.get(1)).funcName)) {
                text = new String(((RPCParam) c.get(1)).protoData);
            }
        }
        return text;
    }

    private static RecyclerView chatWith(String... texts) throws InterruptedException {
        MessageRepository repo = SignedIn.as(4102L).messageRepository;
        for (int i = 0; i < texts.length; i++) {
            SignedIn.saveReceived(repo, i + 1, texts[i]);
        }
        FragmentActivity sessions = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MsgUtil.openChat(sessions, 7, null, null, false, false);
        // The chat activity is built from the intent openChat started, so it gets the same extras
        // a real launch would.
        MsgChatActivity2 chat = Robolectric.buildActivity(MsgChatActivity2.class,
                shadowOf(sessions).getNextStartedActivity()).setup().get();
        SignedIn.settleAll();
        return chat.findViewById(R.id.msg_chat_list);
    }

    // F: a room invite shows as a card with the room's name and its text, and a tap enters the
    // room; a true-word question shows its question (not the message text) and its answers, and a
    // tap on an answer sends that answer to the asker, and a second tap (after the chat reloads)
    // asks before it sends again.
    @Test
    public void roomInviteEntersTheRoomAndTrueWordSendsTheAnswer() throws Exception {
        RecyclerView list = chatWith(
                "{\"type\":19,\"msg\":\"Come and talk\",\"roomName\":\"Night talk\",\"owner\":7,\"sid\":55,\"subSid\":66}",
                "{\"type\":100,\"msg\":\"[true word]\",\"question\":\"Best food?\","
                        + "\"answers\":[{\"text\":\"Rice\",\"id\":1},{\"text\":\"Noodles\",\"id\":2}]}");
        // The list's context is the chat activity itself, used below to read the intents it
        // starts.
        MsgChatActivity2 chat = (MsgChatActivity2) list.getContext();
        // Two stored messages plus the footer row.
        assertEquals(3, list.getChildCount());

        View invite = list.getChildAt(0);
        assertEquals("Night talk", ((TextView) invite.findViewById(R.id.tv_msg_special_title)).getText().toString());
        assertEquals("Come and talk", ((TextView) invite.findViewById(R.id.tv_msg_special_content)).getText().toString());
        invite.findViewById(R.id.view_msg_special).performClick();
        Intent room = shadowOf(chat).getNextStartedActivity();
        assertEquals(RoomChatActivity.class.getName(), room.getComponent().getClassName());
        // The invite's sid of 55 travels as the sid extra of the room intent.
        assertEquals(55L, room.getLongExtra("sid", 0L));

        View trueWord = list.getChildAt(1);
        // The row shows the question field, not the message's msg text.
        assertEquals("Best food?", ((TextView) trueWord.findViewById(R.id.tv_msg_special_content)).getText().toString());
        ViewGroup answers = trueWord.findViewById(R.id.ll_msg_truth_answer);
        assertEquals(2, answers.getChildCount());
        assertEquals("Noodles", ((TextView) answers.getChildAt(1)).getText().toString());
        answers.getChildAt(1).performClick();
        SignedIn.settleAll();
        // lastSent doubles as the assert message, so a failure prints the payload that went out.
        // The answer must go to the asker, uid 7.
        assertTrue(lastSent(), lastSent().contains("\"text\":\"Noodles\"") && lastSent().contains("\"uid\":7"));
        ((ViewGroup) list.getChildAt(1).findViewById(R.id.ll_msg_truth_answer)).getChildAt(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(lastSent(), lastSent().contains("\"text\":\"Noodles\""));
    }

    // A topic card opens the topic's page and a feed card the feed's; an answered question asks
    // before it sends another answer, and sends nothing when that is cancelled.
    @Test
    public void topicAndFeedOpenTheirPagesAndAnAnswerAgainIsConfirmed() throws Exception {
        RecyclerView list = chatWith(
                "{\"type\":100,\"topic\":\"Travel\",\"icon\":\"\",\"topicId\":31,\"color\":\"#FF0000\"}",
                "{\"type\":101,\"feed\":\"My trip\",\"icon\":\"\",\"feedId\":41}",
                "{\"type\":100,\"question\":\"Tea?\",\"isSelfSelected\":true,"
                        + "\"answers\":[{\"text\":\"Green\",\"id\":1},{\"text\":\"Black\",\"id\":2}]}");
        MsgChatActivity2 chat = (MsgChatActivity2) list.getContext();
        // Three stored messages plus the footer row.
        assertEquals(4, list.getChildCount());
        assertEquals("Travel", ((TextView) list.getChildAt(0).findViewById(R.id.tv_msg_special_title)).getText().toString());
        list.getChildAt(0).findViewById(R.id.view_msg_special).performClick();
        Intent topic = shadowOf(chat).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(31L, topic.getLongExtra(TopicDetailActivity.EXTRA_ID, 0L));
        list.getChildAt(1).findViewById(R.id.view_msg_special).performClick();
        Intent feed = shadowOf(chat).getNextStartedActivity();
        assertEquals(FeedDetailActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals(41L, feed.getLongExtra(FeedDetailActivity.EXTRA_ID, 0L));

        // Taken as it is, null included, so the checks below compare against whatever was last
        // sent before this tap.
        String before = lastSent();
        ((ViewGroup) list.getChildAt(2).findViewById(R.id.ll_msg_truth_answer)).getChildAt(1).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals(before, lastSent());
        // The second button closes the box without sending, so lastSent must still equal before.
        confirm.findViewById(R.id.msg_box_button2).performClick();
        SignedIn.settleAll();
        assertEquals(before, lastSent());
        ((ViewGroup) list.getChildAt(2).findViewById(R.id.ll_msg_truth_answer)).getChildAt(1).performClick();
        // The first button confirms, and only then does Black go out.
        ShadowDialog.getLatestDialog().findViewById(R.id.msg_box_button).performClick();
        SignedIn.settleAll();
        assertTrue(lastSent().contains("\"text\":\"Black\""));
    }
}
