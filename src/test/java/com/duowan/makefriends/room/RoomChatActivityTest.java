/*
 * Drives the room chat screen end to end. `enter` asks the room provider to enter room 11, 22,
 * checks that the recorded intent targets RoomChatActivity, and builds the screen through
 * RoomServer. `push` delivers a JSON body through Hydra under a service id made of server name and
 * function, then idles the main looper so the pushed data reaches the views. Outgoing chat and IM
 * sign-in are read back from HMR.calls, where each entry's first element is read as the call's
 * kind. The room is closed after every test so the next one enters fresh.
 */
package com.duowan.makefriends.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.duowan.makefriends.common.provider.game.callback.GameFlyingKnifeCallback;
import com.duowan.makefriends.common.provider.imbridge.IImBridgeProvider;
import com.duowan.makefriends.common.provider.login.api.ILogin;
import com.duowan.makefriends.common.provider.room.IRoomProvider;
import com.duowan.makefriends.room.widget.marquee.MarqueeLayout;
import com.duowan.xunyou.R;
import com.hummer.im.HMR;
import com.hydra.Hydra;
import com.irpcservice.Message;
import com.irpcservice.ServiceId;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.service.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class RoomChatActivityTest {

    /**
     * Running after each test, this closes the room even when a test fails midway.
     */
    @After
    public void leaveRoom() {
        RoomServer.closeRoom();
    }

    /**
     * The provider only records a start intent. The screen exists once RoomServer.start builds it
     * from that intent with the same two ids.
     */
    private static RoomChatActivity enter() {
        ServiceLocator.get(IRoomProvider.class).enterRoom(RuntimeEnvironment.getApplication(), 11L, 22L, "", 1, 36);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RoomChatActivity.class.getName(), next.getComponent().getClassName());
        RoomChatActivity room = RoomServer.start(next, 11L, 22L);
        shadowOf(Looper.getMainLooper()).idle();
        return room;
    }

    private static void push(String func, String json) {
        // "RoomChat" is the default server for chat, fold, marquee and whisper pushes.
        push("RoomChat", func, json);
    }

    private static void push(String server, String func, String json) {
        // The body is sent as UTF-8 JSON. The "lpfm2_room" argument is passed through unchanged.
        Hydra.hydra().deliver(new ServiceId(server, func), "lpfm2_room",
                new Message("", new Message.Body(json.getBytes(StandardCharsets.UTF_8), "json"), "t", new HashMap<>()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a board row's second child, which shows "nick: text". The casts throw if the row
     * layout changes.
     */
    private static String text(View row) {
        return ((TextView) ((ViewGroup) row).getChildAt(1)).getText().toString();
    }

    // Pushed chat and folded messages fill the board in order, it keeps to the last row,
    // and rows laid out again are cleared
    @Test
    public void chatBoardShowsPushedMessagesAndKeepsToTheLast() {
        RoomChatActivity room = enter();
        ViewGroup chat = room.findViewById(R.id.room_chat_rv);
        LinearLayoutManager layout = (LinearLayoutManager) room.getRoomVoiceView().getMChatRV().getLayoutManager();

        push("chat", "{\"type\":0,\"uid\":1,\"nick\":\"a\",\"content\":\"hi\"}");
        // Content that is an image URL, with type 1, still adds a second row to the board.
        push("chat", "{\"type\":1,\"uid\":2,\"nick\":\"b\",\"content\":\"http://127.0.0.1:9/g.png\"}");
        assertEquals(2, chat.getChildCount());
        // scrolledPosition is the last index the layout manager was scrolled to. After two rows
        // that is 1.
        assertEquals(1, layout.scrolledPosition);
        // This keeps the view object itself, not whatever row sits at index 0 later.
        View first = chat.getChildAt(0);
        assertEquals("a: hi", text(first));

        // A fold push adds one row per entry in its messages array, so two rows raise the count
        // from 2 to 4. The board then scrolls to index 3.
        push("fold", "{\"messages\":[{\"uid\":3,\"nick\":\"c\",\"text\":\"x\"},{\"uid\":4,\"nick\":\"d\",\"text\":\"y\"}]}");
        assertEquals(4, chat.getChildCount());
        assertEquals("c: x", text(chat.getChildAt(2)));
        assertEquals("d: y", text(chat.getChildAt(3)));
        assertEquals(3, layout.scrolledPosition);
        assertEquals("", text(first));

        // A marquee push makes the marquee visible with the pushed text.
        push("marquee", "{\"text\":\"welcome\"}");
        MarqueeLayout marquee = room.findViewById(R.id.room_marquee);
        assertEquals(View.VISIBLE, marquee.getVisibility());
        assertEquals("welcome", marquee.getTextView().getText().toString());
        room.finish();
    }

    // A join the channel server refuses tells the user and closes the room screen
    @Test
    public void refusedJoinTellsTheUserAndLeaves() {
        ServiceLocator.get(IRoomProvider.class).enterRoom(RuntimeEnvironment.getApplication(), 11L, 22L, "", 1, 36);
        // RoomServer builds the screen with a refused join. The idle lets the refusal finish the
        // activity and show the failure toast.
        RoomChatActivity room = RoomServer.startRefused(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(room.isFinishing());
        assertEquals("进入房间失败", ShadowToast.getTextOfLatestToast());
    }

    // A line typed in the room's input goes to the joined channel's chat and onto the board; back closes the emoji panel first
    @Test
    public void inputSendsALineToTheChannelAndTheBoard() {
        RoomChatActivity room = enter();
        // The size is taken first so the message sent by this test is found at index `before`.
        int before = HMR.calls.size();
        TextView input = room.findViewById(R.id.et_msg_input);
        input.setText("hello");
        room.findViewById(R.id.iv_msg_input_send).performClick();
        // The send is not recorded synchronously, so the test waits for a new call entry.
        RoomServer.waitFor(() -> HMR.calls.size() > before);
        com.hummer.im.model.chat.Message sent = (com.hummer.im.model.chat.Message) HMR.calls.get(before).get(1);
        assertEquals("hello", sent.content.text);
        // The message's moonTid extra carries "11", the first room id passed to enterRoom.
        assertEquals("11", sent.kvExtra.get("moonTid"));
        // A successful send empties the input field.
        assertEquals("", input.getText().toString());
        ViewGroup chat = room.findViewById(R.id.room_chat_rv);
        assertTrue(text(chat.getChildAt(chat.getChildCount() - 1)).endsWith("hello"));

        // back first closes the emoji panel, then leaves
        room.findViewById(R.id.iv_msg_input_emoticon).performClick();
        // Tapping the emoticon button opens its panel, which the first back press below then
        // closes.
        assertEquals(View.VISIBLE, room.findViewById(R.id.ll_msg_input_emoticon).getVisibility());
        room.onBackPressed();
        assertEquals(View.GONE, room.findViewById(R.id.ll_msg_input_emoticon).getVisibility());
        assertFalse(room.isFinishing());
        room.onBackPressed();
        assertTrue(room.isFinishing());
    }

    // A voice-match offer shows the tip; its click ends the offer and opens that user's chat; the next room shows no old offer
    @Test
    public void voiceMatchTipOpensTheMatchedChat() {
        RoomChatActivity room = enter();
        View tip = room.findViewById(R.id.voice_match_tip_pop);
        assertEquals(View.GONE, tip.getVisibility());
        // A MATCH whisper for uid 42 makes the tip visible.
        push("whisper", "{\"state\":\"MATCH\",\"uid\":42}");
        assertEquals(View.VISIBLE, tip.getVisibility());

        // Clicking hides the tip and starts a chat whose "uid" extra is 42.
        tip.performClick();
        assertEquals(View.GONE, tip.getVisibility());
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(42L, chat.getLongExtra("uid", 0L));

        // A second offer is pushed just before closing, so the next room must not inherit it.
        push("whisper", "{\"state\":\"MATCH\",\"uid\":42}");
        RoomServer.closeRoom();
        assertEquals(View.GONE, RoomServer.startOwnedRoomWithNewcomer().findViewById(R.id.voice_match_tip_pop).getVisibility());
    }

    // Rule: the turn box opens the knife game while the round runs; once it ended, it only says so
    @Test
    public void myTurnBoxOpensTheGameOnlyWhileTheRoundRuns() {
        RoomChatActivity room = enter();
        List<String> opened = new ArrayList<>();
        GameFlyingKnifeCallback game = () -> opened.add("open");
        ServiceLocator.register(game);
        // The signed-in uid is used as turnUid so that each round below is this user's turn.
        long me = ServiceLocator.get(ILogin.class).getMyUid();
        try {
            // An open round (status 1) shows the turn box. Clicking its button opens the game once
            // and dismisses the box.
            push("RoomGame", "round", "{\"status\":1,\"roundId\":\"r1\",\"turnUid\":" + me + "}");
            Dialog box = ShadowDialog.getLatestDialog();
            assertTrue(box.isShowing());
            box.findViewById(R.id.msg_box_button).performClick();
            assertEquals(List.of("open"), opened);
            assertFalse(box.isShowing());

            // Round r2 shows a box, then a status-0 push ends r2 before the click. That click must
            // neither open the game nor keep the box showing, and it toasts the round-ended text.
            push("RoomGame", "round", "{\"status\":1,\"roundId\":\"r2\",\"turnUid\":" + me + "}");
            Dialog late = ShadowDialog.getLatestDialog();
            push("RoomGame", "round", "{\"status\":0,\"roundId\":\"r2\"}");
            late.findViewById(R.id.msg_box_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, opened.size());
            assertEquals("游戏已经结束", ShadowToast.getTextOfLatestToast());
            assertFalse(late.isShowing());
        } finally {
            // The game callback is unregistered in finally, so it cannot outlive a failed
            // assertion.
            ServiceLocator.unregister(game);
        }
        room.finish();
    }

    // Entering a room signs the user in to the IM service that carries the room's chat; when
    // the service refuses, the room says so.
    @Test
    public void refusedImSignInIsToldInTheRoom() throws Exception {
        // The IM bridge is initialised before entering so that entering issues an IM login.
        ServiceLocator.get(IImBridgeProvider.class).initImBridge();
        int before = HMR.calls.size();
        enter();
        List<Object> login = null;
        // Polls up to 200 times, 10 ms apart, for a "login" entry among the calls made since
        // `before`. If several match, the last one wins.
        for (int i = 0; i < 200 && login == null; i++) {
            Thread.sleep(10);
            for (List<Object> call : HMR.calls.subList(before, HMR.calls.size())) {
                login = "login".equals(call.get(0)) ? call : login;
            }
        }
        // A login entry carries the signed-in uid at index 1 and its completion at index 2.
        assertEquals(ServiceLocator.get(ILogin.class).getMyUid(), login.get(1));
        ((HMR.Completion) login.get(2)).onFailed(1, "refused");
        // The failure reaches the toast asynchronously. This loop idles the looper every 10 ms, up
        // to 200 times, until the expected text is the latest toast.
        for (int i = 0; i < 200 && !"公屏模块初始化失败请重新登录".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("公屏模块初始化失败请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
