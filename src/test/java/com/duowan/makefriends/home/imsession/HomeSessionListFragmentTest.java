/*
 * Drives the message tab's session list against a signed-in user's message repository and a
 * scripted server. Sessions are stored first, then the list fragment is shown either inside the
 * main screen or added alone to a bare activity with open. Every action is followed by
 * SignedIn.settleAll before rows are read. The tests cover ordering, naming, multi-delete through
 * SessionListDelViewModel, the long-press menu, and unread counts. They also cover special rows
 * (unreplied entry, robot chat, notification tip) and RPCs counted in the Hydra send log.
 */
package com.duowan.makefriends.home.imsession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.makefriends.common.provider.im.database.api.IImRepository;
import com.duowan.makefriends.common.provider.im.msg.ImMessage;
import com.duowan.makefriends.common.provider.imbridge.IImBridgeProvider;
import com.duowan.makefriends.im.msgchat.MsgChatActivity2;
import com.duowan.makefriends.main.MainActivity;
import com.duowan.makefriends.room.RoomServer;
import com.duowan.xunyou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.base.core.framework.viewmodel.ViewModelHelper;
import app.core.service.ServiceLocator;
import app.msg.repository.MessageRepository;
import app.msg.repository.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class HomeSessionListFragmentTest {

    /**
     * Stores one text message from peer at sendTime, with body "text <msgId>" and hmrId
     * "h<msgId>"; it is package-visible so the special-rows test can reuse it.
     */
    static void save(MessageRepository repo, long msgId, long peer, long sendTime) {
        ImMessage message = ImMessage.newImMessage(msgId, peer, sendTime, "text " + msgId);
        message.hmrId = "h" + msgId;
        repo.saveImMessage(message);
    }

    /** Signs uid in with the sessions of peers 7, 8 and 9, the newest last. */
    private static MessageRepository threeSessions(long uid) throws InterruptedException {
        MessageRepository repo = SignedIn.as(uid).messageRepository;
        // Each peer gets one message, so each forms one session, and the rising send times 100,
        // 200 and 300 fix their order.
        save(repo, 1, 7, 100);
        save(repo, 2, 8, 200);
        save(repo, 3, 9, 300);
        return repo;
    }

    // The main screen's message tab shows the stored sessions newest first; multi-delete
    // removes the selected sessions with their messages and the list follows; another tab ends it.
    @Test
    public void sessionListShowsStoredSessionsAndMultiDeleteRemovesSelected() throws Exception {
        // The message tab is the third tab button; its fragment is found by the tag "main_tab_2".
        MessageRepository repo = threeSessions(3001L);
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) host.findViewById(R.id.main_tabs)).getChildAt(2).performClick();
        SignedIn.settleAll();
        HomeSessionListFragment fragment = (HomeSessionListFragment) host.getFragmentManager().findFragmentByTag("main_tab_2");
        assertFalse(fragment.isHidden());
        RecyclerView list = host.findViewById(R.id.session_list);
        assertEquals(3, list.getChildCount());
        // The newest session, peer 9 at time 300, comes first; its title is the peer uid as text
        // because no nickname is known yet, and its preview is its only message, "text 3".
        assertEquals("9", ((TextView) list.getChildAt(0).findViewById(R.id.session_title)).getText().toString());
        assertEquals("text 3", ((TextView) list.getChildAt(0).findViewById(R.id.session_content)).getText().toString());
        // An unnamed peer is asked for and named once the server answers.
        RoomServer.reply("queryUserInfo", "{\"uid\":" + RoomServer.args("queryUserInfo").getLongValue("uid") + ",\"nickname\":\"Kay\"}");
        SignedIn.settleAll();
        // The named peer is whichever uid the list asked for, so the nickname may land on any row,
        // and only its presence is checked.
        assertTrue(java.util.Arrays.asList(title(list, 0), title(list, 1), title(list, 2)).contains("Kay"));

        // The menu's multi-delete entry starts delete mode with the pressed session selected.
        SessionListDelViewModel delModel = ViewModelHelper.getViewModel(fragment, SessionListDelViewModel.class);
        // Delete mode starts with peer 9's session selected, which is row 0.
        delModel.startDelMode(9);
        SignedIn.settleAll();
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.session_check)).isChecked());
        // In delete mode a row tap toggles its check box; row 2 is peer 7, the oldest.
        list.getChildAt(2).performClick();
        SignedIn.settleAll();
        assertTrue(((CheckBox) list.getChildAt(2).findViewById(R.id.session_check)).isChecked());

        // The confirm button raises a dialog, and its msg_box_button confirms; peers 9 and 7 lose
        // their session and their stored messages, while peer 8 keeps its one message.
        host.findViewById(R.id.session_del_confirm).performClick();
        Dialog box = ShadowDialog.getLatestDialog();
        box.findViewById(R.id.msg_box_button).performClick();
        SignedIn.settleAll();
        assertEquals(1, list.getChildCount());
        assertEquals("8", ((TextView) list.getChildAt(0).findViewById(R.id.session_title)).getText().toString());
        assertEquals(0, repo.getImMessagesPage(9, 0, 10).size());
        assertEquals(0, repo.getImMessagesPage(7, 0, 10).size());
        assertEquals(1, repo.getImMessagesPage(8, 0, 10).size());

        // Another tab ends delete mode.
        delModel.startDelMode(8);
        ((ViewGroup) host.findViewById(R.id.main_tabs)).getChildAt(0).performClick();
        // Tapping the first tab is expected to end delete mode at once.
        assertFalse(delModel.isDelMode());
    }

    /**
     * Returns the title text of the given row.
     */
    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.session_title)).getText().toString();
    }

    /**
     * Adds the fragment to the activity's content and commits it synchronously, so the view
     * exists; it then settles before returning the session list.
     */
    private static RecyclerView open(FragmentActivity host, HomeSessionListFragment fragment) throws InterruptedException {
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        SignedIn.settleAll();
        return host.findViewById(R.id.session_list);
    }

    // The pressed session counts as checked: checking the others by hand turns select-all on, and
    // unchecking one turns it off again.
    @Test
    public void checkingEverySessionByHandTurnsSelectAllOn() throws Exception {
        threeSessions(3002L);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeSessionListFragment fragment = new HomeSessionListFragment();
        RecyclerView list = open(host, fragment);
        SessionListDelViewModel delModel = ViewModelHelper.getViewModel(fragment, SessionListDelViewModel.class);
        // Peer 8 is the middle row, so the pressed session is row 1; clicking rows 0 and 2 then
        // checks all three, and select-all's first value becomes true.
        delModel.startDelMode(8);
        SignedIn.settleAll();
        list.getChildAt(0).performClick();
        list.getChildAt(2).performClick();
        SignedIn.settleAll();
        assertTrue(delModel.getSelectAllLiveData().getValue().getFirst());
        // Unchecking the pressed row again turns select-all back off.
        list.getChildAt(1).performClick();
        SignedIn.settleAll();
        assertFalse(delModel.getSelectAllLiveData().getValue().getFirst());
        assertFalse(((CheckBox) list.getChildAt(1).findViewById(R.id.session_check)).isChecked());
    }

    // The list's view made again (detach, attach) takes the delete mode alone; the old view hears no more.
    @Test
    public void viewMadeAgainFollowsDeleteModeAndTheOldOneNoLonger() throws Exception {
        threeSessions(3010L);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeSessionListFragment fragment = new HomeSessionListFragment();
        open(host, fragment);
        // The bar is kept from the first view so that, after detach and attach rebuild the view,
        // it can be shown to stay hidden while the new bar appears.
        android.view.View oldBar = host.findViewById(R.id.session_del_bar);
        host.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        host.getFragmentManager().beginTransaction().attach(fragment).commitNow();
        SignedIn.settleAll();
        ViewModelHelper.getViewModel(fragment, SessionListDelViewModel.class).startDelMode(8);
        SignedIn.settleAll();
        assertEquals(android.view.View.VISIBLE, host.findViewById(R.id.session_del_bar).getVisibility());
        assertEquals(android.view.View.GONE, oldBar.getVisibility());
    }

    // A long press on a session shows its menu and nothing more: lifting the finger opens no chat.
    @Test
    public void longPressOnASessionShowsItsMenuWithoutOpeningTheChat() throws Exception {
        save(SignedIn.as(3009L).messageRepository, 1, 7, 100);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = open(host, new HomeSessionListFragment());
        android.view.View row = list.getChildAt(0);
        android.view.View unread = row.findViewById(R.id.session_unread);
        // The touch goes to the middle of the unread view, taken from its own left, top, width and
        // height.
        float x = unread.getLeft() + unread.getWidth() / 2f;
        float y = unread.getTop() + unread.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling past the long-press timeout, plus 200 ms, lets the long-press handler run while
        // the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 200));
        assertTrue(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // The up event shares the down time so the two form one gesture; after it, no activity may
        // have started.
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    // A new message reorders the rows in place through the adapter's list diff.
    @Test
    public void newMessageMovesItsSessionToTheTop() throws Exception {
        MessageRepository repo = SignedIn.as(3003L).messageRepository;
        save(repo, 1, 7, 100);
        save(repo, 2, 8, 200);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeSessionListFragment fragment = new HomeSessionListFragment();
        RecyclerView list = open(host, fragment);
        assertEquals("8", ((TextView) list.getChildAt(0).findViewById(R.id.session_title)).getText().toString());
        // A second message from peer 7, at time 300, is newer than peer 8's message at 200;
        // onResume makes the fragment reload the sessions.
        save(repo, 3, 7, 300);
        fragment.onResume();
        SignedIn.settleAll();
        assertEquals(2, list.getChildCount());
        assertEquals("7", ((TextView) list.getChildAt(0).findViewById(R.id.session_title)).getText().toString());
        assertEquals("text 3", ((TextView) list.getChildAt(0).findViewById(R.id.session_content)).getText().toString());
        // Peer 7 moves to the top with the new preview, and its unread count covers both of its
        // messages; the row count stays at 2.
        assertEquals("2", ((TextView) list.getChildAt(0).findViewById(R.id.session_unread)).getText().toString());
    }

    // Sessions I opened by sending that got no reply sit behind the entry above the list, which opens them.
    @Test
    public void unrepliedSessionsAreBehindTheirEntry() throws Exception {
        MessageRepository repo = SignedIn.as(3004L).messageRepository;
        save(repo, 1, 7, 100);
        // Sending to peer 8, who has never written, makes a session that only this user opened.
        ServiceLocator.get(com.duowan.makefriends.common.provider.im.api.IImProvider.class).sendMsg(8, "hello?");
        SignedIn.settleAll();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = open(host, new HomeSessionListFragment());
        assertEquals(2, list.getChildCount());
        TextView time = list.getChildAt(0).findViewById(R.id.tv_boss_recommend_timestamp);
        // The entry's time is the last message's sendTime divided by 1000; the formatter takes
        // seconds, as in the boss row test, where 90000 shows as format(90).
        assertEquals(app.file.storage.TimeFormatter.format(repo.getImMessagesPage(8, 0, 1).get(0).sendTime / 1000), time.getText().toString());
        assertEquals("7", ((TextView) list.getChildAt(1).findViewById(R.id.session_title)).getText().toString());

        // The entry's click intent is used to build the unreplied-list activity, which lists only
        // peer 8.
        list.getChildAt(0).performClick();
        android.content.Intent next = shadowOf(host).getNextStartedActivity();
        FragmentActivity unreplied = Robolectric.buildActivity(UnReplySessionListActivity.class, next).setup().get();
        SignedIn.settleAll();
        RecyclerView noReply = unreplied.findViewById(R.id.session_list);
        assertEquals(1, noReply.getChildCount());
        assertEquals("8", ((TextView) noReply.getChildAt(0).findViewById(R.id.session_title)).getText().toString());
    }

    // The robot chat entry is asked for and shown once the server's paid-chat config puts the
    // user on robot pay chat.
    @Test
    public void robotChatEntryShowsWhenTheServerPutsTheUserOnRobotPayChat() throws Exception {
        SignedIn.as(3006L);
        // The paid-chat config is requested and answered with robotPayChat true before the list
        // opens.
        app.core.service.ServiceLocator.get(com.duowan.makefriends.common.provider.paychat.api.IPayChat.class).reqGetImConfigReq();
        com.duowan.makefriends.room.RoomServer.reply("getImConfig", "{\"robotPayChat\":true}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        open(host, new HomeSessionListFragment());
        // The robot-chat request goes out in the background, so the send log is polled up to 200
        // times, 10 ms apart, before the reply is given.
        for (int i = 0; i < 200 && rpcCount("getMyImRobotChatData") == 0; i++) Thread.sleep(10);
        com.duowan.makefriends.room.RoomServer.reply("getMyImRobotChatData", "{\"title\":\"Robot\",\"text\":\"Hi there\"}");
        TextView robot = host.findViewById(R.id.session_robot);
        // The answer reaches the view asynchronously, so the main looper is idled in a loop until
        // the robot row is visible.
        for (int i = 0; i < 200 && robot.getVisibility() != android.view.View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The title and text are expected joined by a newline.
        assertEquals("Robot\nHi there", robot.getText().toString());
    }

    // While the system keeps the app's notifications off, the message tab leads with a tip whose
    // button opens the notification setting; closing the tip hides it.
    @Test
    public void notificationTipShowsWhileNotificationsAreOff() throws Exception {
        SignedIn.as(3007L);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The user has no sessions, so with notifications off the only row is the tip.
        shadowOf(host.getSystemService(android.app.NotificationManager.class)).setNotificationsEnabled(false);
        RecyclerView list = open(host, new HomeSessionListFragment());
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).findViewById(R.id.tv_go_open).performClick();
        // The tip's button starts the app-notification settings screen from the application
        // context.
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS,
                shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        list.getChildAt(0).findViewById(R.id.iv_close).performClick();
        SignedIn.settleAll();
        assertEquals(0, list.getChildCount());
    }

    /**
     * Counts the entries in Hydra's send log that are "rpc" calls whose RPCParam has the given
     * function name; each entry is a list whose first item is the kind and whose second is the
     * param.
     */
    private static int rpcCount(String func) {
        int n = 0;
        for (java.util.List<Object> c : com.hydra.Hydra.hydra().sent) {
            if ("rpc".equals(c.get(0)) && func.equals(((com.irpcservice.RPCParam) c.get(1)).funcName)) n++;
        }
        return n;
    }

    // The list asks for the top rooms of the signed-in user on each resume, until the server
    // switches that function off for the user.
    @Test
    public void topRoomsAreAskedUntilSwitchedOff() throws Exception {
        SignedIn.as(3005L);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeSessionListFragment fragment = new HomeSessionListFragment();
        open(host, fragment);
        // The request is sent from a background coroutine.
        for (int i = 0; i < 200 && rpcCount("reqIndexRecommendRoomList") == 0; i++) Thread.sleep(10);
        // The count after the first resume is kept to check later that no further request is sent.
        int asked = rpcCount("reqIndexRecommendRoomList");
        assertTrue(asked > 0);

        // The init-info notification makes the client ask for the user's system functions; the
        // last such call in the log is taken.
        app.core.service.ServiceLocator.callback(com.duowan.makefriends.common.provider.app.callback.INativeCallback.QueryInitInfoNotificationCallback.class).onQueryInitInfoNotification();
        java.util.List<Object> call = null;
        for (java.util.List<Object> c : com.hydra.Hydra.hydra().sent) {
            if ("rpc".equals(c.get(0)) && "getUserSystemFunction".equals(((com.irpcservice.RPCParam) c.get(1)).funcName)) call = c;
        }
        ((com.irpcservice.IRPCService.IRPCSuccess) call.get(2)).onCallback(1, null, new com.irpcservice.Message("",
                new com.irpcservice.Message.Body("{\"hideIMTopRoom\":true}".getBytes(), "json"), "", null));
        fragment.onResume();
        SignedIn.settleAll();
        // The top-rooms request would come from a background coroutine, so the test waits 200 ms
        // before checking that the count has not grown.
        Thread.sleep(200);
        assertEquals(asked, rpcCount("reqIndexRecommendRoomList"));
    }

    /**
     * Returns the text of the TextView with the given id inside row.
     */
    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // The peer's recall leaves a notice in its session's preview in place of the text.
    @Test
    public void recalledMessageShowsANoticeInTheSessionList() throws Exception {
        SignedIn.as(3008L);
        // The IM bridge must be started for delivered messages and recalls to reach the
        // repository.
        ServiceLocator.get(IImBridgeProvider.class).initImBridge();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = open(host, new HomeSessionListFragment());
        SignedIn.deliver(7, "m1", 1_000, "oops");
        SignedIn.settleAll();
        // The recall names the same peer, 7, and message id, "m1", as the delivered message, so
        // the session's preview switches to the recall notice.
        com.hummer.im.HMR.deliverRecall(new com.hummer.im.model.id.User(7), "m1");
        SignedIn.settleAll();
        SignedIn.settleAll();
        assertEquals("对方撤回了一条消息", text(list.getChildAt(0), R.id.session_content));
    }

    // A message another user sends comes in through the IM service: the message tab lists
    // its chat with one unread; opening the chat shows it and reads it, and the count goes.
    @Test
    public void receivedMessageIsListedUnreadUntilItsChatIsOpened() throws Exception {
        SignedIn.as(3006L);
        // The IM service is started as the splash starts it on the user's consent.
        ServiceLocator.get(IImBridgeProvider.class).initImBridge();
        // The controller is kept so the main screen can be paused while the chat opens and then
        // resumed.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewGroup) main.get().findViewById(R.id.main_tabs)).getChildAt(2).performClick();
        SignedIn.settleAll();
        SignedIn.deliver(7, "m1", 1_000, "are you there?");
        SignedIn.settleAll();
        SignedIn.settleAll();
        RecyclerView list = main.get().findViewById(R.id.session_list);
        assertEquals("are you there?", text(list.getChildAt(0), R.id.session_content));
        assertEquals("1", text(list.getChildAt(0), R.id.session_unread));
        assertEquals(1, ServiceLocator.get(IImRepository.class).getUnreadCount());

        // A tap on the session starts the chat activity, which is built from that intent; opening
        // it reads the message and brings the repository's unread count to 0.
        list.getChildAt(0).performClick();
        main.pause();
        ActivityController<MsgChatActivity2> chat = Robolectric.buildActivity(MsgChatActivity2.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        SignedIn.settleAll();
        RecyclerView rows = chat.get().findViewById(R.id.msg_chat_list);
        assertEquals("are you there?", text(rows.getChildAt(0), R.id.tv_msg_text));
        assertEquals(0, ServiceLocator.get(IImRepository.class).getUnreadCount());
        chat.pause();
        // Resuming the main screen refreshes the row, and the unread badge text becomes empty.
        main.resume();
        SignedIn.settleAll();
        assertEquals("", text(list.getChildAt(0), R.id.session_unread));
    }
}
