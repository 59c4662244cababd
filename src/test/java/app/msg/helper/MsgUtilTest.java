/*
 * Tests MsgUtil helpers under Robolectric, using a per-user MessageRepository obtained through
 * SignedIn.as. The delete dialog must remove a stored message and notify ImMessageChanged
 * receivers registered in ServiceLocator. Other tests check the intents built for the room-invite
 * and notice screens, dyimg tag parsing, the JSON and ImMessage builders, and URL checks. The last
 * test converts friend requests into FriendMessage rows and checks that only a newer timestamp
 * replaces a stored one.
 */
package app.msg.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.duowan.makefriends.common.provider.im.callback.IMsgCallbacksKt;
import com.duowan.makefriends.common.provider.im.msg.ImMessage;
import com.duowan.makefriends.common.provider.im.msgchat.ImMsgType;
import com.duowan.makefriends.common.provider.imbridge.Message;
import com.duowan.makefriends.common.provider.relation.data.FriendMessageStatus;
import com.duowan.makefriends.framework.msgresolver.richtext.RichTexts;
import com.duowan.makefriends.msg.MsgNewFriendActivity;
import com.duowan.makefriends.msg.MsgRoomInviteActivity;
import com.duowan.makefriends.msg.qymoment.MsgNoticeActivity;
import com.duowan.makefriends.msg.repository.FriendMessage;
import com.duowan.xunyou.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.service.ServiceLocator;
import app.msg.repository.MessageRepository;
import app.msg.repository.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class MsgUtilTest {

    @Test
    public void deleteDialogDeletesTheMessageAndTellsTheScreens() throws Exception {
        MessageRepository repo = SignedIn.as(5001L).messageRepository;
        // Message 1 with peer 7; the hmrId is set by hand because the repository helpers elsewhere
        // also set one.
        ImMessage message = ImMessage.newImMessage(1, 7, 100, "hello");
        message.hmrId = "h1";
        repo.saveImMessage(message);
        Activity chat = Robolectric.buildActivity(MsgNewFriendActivity.class).setup().get();
        List<Long> changed = new ArrayList<>();
        // Each notification adds its uid and then its msgId, so one notification adds two entries.
        IMsgCallbacksKt.ImMessageChanged receiver = (uid, msgId) -> {
            changed.add(uid);
            changed.add(msgId);
        };
        // The receiver is registered before the dialog opens and removed in finally, so it cannot
        // catch later tests' notifications.
        ServiceLocator.register(receiver);
        try {
            MsgUtil.showDeleteDialog(new View(chat), 7, Message.FakeType.TYPE_DEFAULT, 1);
            Dialog box = ShadowDialog.getLatestDialog();
            assertTrue(box.isShowing());
            assertEquals("删除这条消息？", ((TextView) box.findViewById(R.id.msg_box_text)).getText().toString());
            assertEquals("确定", ((TextView) box.findViewById(R.id.msg_box_button)).getText().toString());
            assertEquals("取消", ((TextView) box.findViewById(R.id.msg_box_button2)).getText().toString());
            // Tapping the confirm button starts the deletion.
            box.findViewById(R.id.msg_box_button).performClick();
            // Repository work is settled and the main looper then drained, so the deletion, its
            // notification and the dialog's dismissal have all happened before the checks.
            SignedIn.settle("RepositoryManager");
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(box.isShowing());
        } finally {
            ServiceLocator.unregister(receiver);
        }
        // Exactly one notification, for peer 7 and message 1.
        assertEquals(Arrays.asList(7L, 1L), changed);
        assertNull(repo.getImMessage(7, 1));
    }

    @Test
    public void messageScreensOpenWithTheirExtras() {
        Activity from = Robolectric.buildActivity(MsgNewFriendActivity.class).setup().get();
        // The extras show 2 as the sub id, 3 as the owner uid and true as the share flag; the
        // value 1 is not checked.
        MsgUtil.openRoomInvite(from, 1, 2, 3, true);
        Intent invite = shadowOf(from).getNextStartedActivity();
        assertEquals(MsgRoomInviteActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals(2, invite.getLongExtra("param_roominvite_subsid", 0));
        assertEquals(3, invite.getLongExtra("param_roominvite_owuid", 0));
        assertTrue(invite.getBooleanExtra("param_roominvite_share", false));

        MsgUtil.openNotice(from, 2);
        Intent notice = shadowOf(from).getNextStartedActivity();
        assertEquals(MsgNoticeActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals(2, notice.getIntExtra("page", 0));
        // The notice screen is opened with FLAG_ACTIVITY_CLEAR_TOP set.
        assertTrue((notice.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void dyImgTagsAreFoundOnlyOpeningBeforeClosing() {
        String text = "ab" + MsgUtil.wrapDyImg("x.gif") + "cd";
        RichTexts.DyImg img = MsgUtil.parseDyImg(text);
        assertEquals(2, img.start);
        // The tag starts after "ab" at 2 and ends at 22: 2 plus 7 for "[dyimg]", 5 for "x.gif" and
        // 8 for "[/dyimg]", which is where "cd" begins.
        assertEquals(2 + 7 + 5 + 8, img.end);
        assertEquals("x.gif", img.url);
        assertTrue(MsgUtil.hasDyImg(text));

        // A closing tag that comes before the opening one is not a match.
        assertNull(MsgUtil.parseDyImg("[/dyimg]x[dyimg]"));
        assertFalse(MsgUtil.hasDyImg("[/dyimg]x[dyimg]"));
        assertFalse(MsgUtil.hasDyImg(""));
    }

    @Test
    public void builtMessagesCarryTheirTypeAndKeepTheirFakeType() throws Exception {
        JSONObject room = new JSONObject(MsgUtil.createRoomMsgWithExt(12, 3, "ext"));
        assertEquals(12, room.getInt("type"));
        // The second type sits under data with the key "secongType", spelled as the builder writes
        // it.
        assertEquals(3, room.getJSONObject("data").getInt("secongType"));
        assertEquals("ext", room.getJSONObject("data").getString("tip_ext_content"));
        // Without an ext value the key is still written, as an empty string.
        assertEquals("", new JSONObject(MsgUtil.createRoomMsg(12, 3)).getJSONObject("data").getString("tip_ext_content"));
        // The moment id is stored as a string.
        assertEquals("42", new JSONObject(MsgUtil.createMomentMsgText(42L)).getJSONObject("data").getString("momentId"));

        // A fake-flagged normal message gets the fake type TYPE_ALT and is created already read.
        ImMessage fake = MsgUtil.createReadImMessage(1, 7, 100, MsgUtil.createFakeNormalMsg(Message.FakeFlag.FAKE, "hi"));
        assertEquals(Message.FakeType.TYPE_ALT, fake.getFakeType());
        assertEquals(ImMsgType.NORMAL.getTypeValue(), fake.getMsgType());
        assertTrue(fake.isRead);
        assertEquals(Message.FakeType.TYPE_DEFAULT, MsgUtil.createReadImMessage(2, 7, 100, "plain").getFakeType());

        assertTrue(MsgUtil.isUrl("http://example.invalid/a"));
        assertTrue(MsgUtil.isUrl("www.example.invalid"));
        assertFalse(MsgUtil.isUrl("ftp://example.invalid"));
    }

    @Test
    public void friendRequestIsStoredAndReplacedOnlyByANewerOne() throws Exception {
        MessageRepository repo = SignedIn.as(5002L).messageRepository;
        // Uid 7 becomes the id "7", and a pending request maps to STATE_NORMAL.
        FriendMessage first = MsgUtil.toFriendMessage(
                FriendMessageFactory.create(7, "first", 200, FriendMessageStatus.MessagePending, false));
        assertEquals("7", first.getId());
        assertEquals(200, first.getTimestamp());
        assertEquals(FriendMessage.STATE_NORMAL, first.getStatus());
        repo.saveFriendMessage(first);
        // A request at time 100 is older than the stored one at 200, so it does not replace it.
        repo.saveFriendMessage(MsgUtil.toFriendMessage(
                FriendMessageFactory.create(7, "older", 100, FriendMessageStatus.MessagePending, false)));
        assertEquals("first", repo.getAllFriendMessages().get(0).getInfo());

        // A request at time 300 replaces the stored one, still leaving one row for uid 7.
        repo.saveFriendMessage(MsgUtil.toFriendMessage(
                FriendMessageFactory.create(7, "newer", 300, FriendMessageStatus.MessagePending, false)));
        assertEquals(1, repo.getAllFriendMessages().size());
        assertEquals("newer", repo.getAllFriendMessages().get(0).getInfo());
        repo.markFriendMsgAgree(7);
        assertEquals(FriendMessage.STATE_AGREE, repo.getAllFriendMessages().get(0).getStatus());
    }
}
