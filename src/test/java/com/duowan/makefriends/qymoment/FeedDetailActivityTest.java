/*
 * Drives the feed detail page's comment bar and its comment menu. The first test covers "@" naming
 * a friend from the friend list, recording a voice while the channel's audio is paused, and
 * playing a picked local song that fails to load. The second test covers deleting the user's own
 * top-level comment. Results and callbacks are fed in by hand: an activity result, a
 * ServiceLocator callback, and the success callback of the last Hydra send. The main looper is
 * idled after each so the page reacts.
 */
package com.duowan.makefriends.qymoment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;

import com.duowan.makefriends.common.provider.app.IMediaFileScanner;
import com.duowan.makefriends.common.provider.app.callback.IVoiceCallbacks;
import com.duowan.makefriends.common.provider.qymoment.data.MomentMessage;
import com.duowan.makefriends.common.prersonaldata.IPersonal;
import com.duowan.makefriends.common.prersonaldata.UserInfo;
import com.hydra.Hydra;
import com.irpcservice.IRPCService;
import com.irpcservice.Message;
import com.irpcservice.RPCParam;
import com.duowan.makefriends.qymomentstub.LocalMusicActivity;
import com.duowan.makefriends.qymomentstub.SimpleFriendListActivity;
import com.duowan.xunyou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.service.ServiceLocator;
import tv.athena.live.voice.channel.ChannelService;

@RunWith(RobolectricTestRunner.class)
public class FeedDetailActivityTest {

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Walks ChannelService's recorded calls backwards to the latest setAudioEnable. Returns null
     * if there is none.
     */
    private static List<Object> lastAudioCall() {
        List<List<Object>> calls = ChannelService.calls;
        for (int i = calls.size() - 1; i >= 0; i--) {
            if ("setAudioEnable".equals(calls.get(i).get(0))) {
                return calls.get(i);
            }
        }
        return null;
    }

    // The feed page's bar: "@" names the friend picked in the friend list, a voice is recorded with the
    // channel's audio paused meanwhile, and a song picked for the page is played (an unplayable one says so).
    @Test
    public void barNamesAFriendRecordsWithChannelAudioPausedAndPlaysAPickedSong() throws Exception {
        FeedDetailActivity feed = Robolectric.buildActivity(FeedDetailActivity.class,
                FeedDetailActivity.Companion.intent(RuntimeEnvironment.getApplication(), 41L)).setup().get();

        feed.findViewById(R.id.feed_at_friend).performClick();
        // The friend list is started for a result, so receiveResult can hand uid 102 back to the
        // page.
        Intent friends = shadowOf(feed).getNextStartedActivityForResult().intent;
        assertEquals(SimpleFriendListActivity.class.getName(), friends.getComponent().getClassName());
        shadowOf(feed).receiveResult(friends, Activity.RESULT_OK, new Intent().putExtra("uid", 102L));
        // The picked uid is inserted as "@102" followed by a space.
        assertEquals("@102 ", ((EditText) feed.findViewById(R.id.feed_comment_input)).getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TextView record = feed.findViewById(R.id.feed_voice_record);
        record.performClick();
        // Recording pauses the channel's audio from another thread, so this polls up to 100 times
        // at 20 ms intervals, about 2 s of wall time at most.
        for (int i = 0; i < 100 && lastAudioCall() == null; i++) {
            Thread.sleep(20);
            idleFor(0);
        }
        assertEquals(Arrays.asList("setAudioEnable", false), lastAudioCall());
        // 2000 ms of looper time between the two clicks gives the label its 2-second length.
        idleFor(2000);
        record.performClick();
        idleFor(0);
        assertEquals(Arrays.asList("setAudioEnable", true), lastAudioCall());
        assertEquals("语音 2秒", ((TextView) feed.findViewById(R.id.feed_voice_play)).getText().toString());

        feed.findViewById(R.id.feed_music).performClick();
        Intent pick = shadowOf(feed).getNextStartedActivity();
        assertEquals(LocalMusicActivity.class.getName(), pick.getComponent().getClassName());
        // ShadowMediaPlayer throws IOException for this data source, which drives the page down
        // its playback-failure toast.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/nowhere/song.mp3"), new IOException("no file"));
        ServiceLocator.callback(IVoiceCallbacks.SelectLocalMusicSuccessNotify.class).onSelectLocalMusicSuccess(
                new IMediaFileScanner.Music("/nowhere/song.mp3", "song", 1000L, 60_000L), pick.getIntExtra("localMusicReqId", 0));
        idleFor(0);
        assertEquals("播放失败，请稍候重试", ShadowToast.getTextOfLatestToast());
    }

    // The user's own top-level comment, deleted from its menu on the page (as its own thread), leaves the page.
    @Test
    public void ownCommentDeletedFromItsMenuLeavesThePage() {
        // The signed-in uid 7 matches the notice's fromUid, which makes the comment the user's own
        // and offers delete in its menu.
        ServiceLocator.get(IPersonal.class).getMyUserInfo().setValue(new UserInfo(7L, "me", null, new ArrayList<>()));
        MomentMessage notice = new MomentMessage();
        notice.setMomentId(41L);
        notice.setFromUid(7L);
        // Opening on comment 30 shows that comment as its own thread. The delete body therefore
        // gives 30 as both commentId and parentCommentId.
        notice.setCommentId(30L);
        FeedDetailActivity feed = Robolectric.buildActivity(FeedDetailActivity.class,
                FeedDetailActivity.Companion.intent(RuntimeEnvironment.getApplication(), notice)).setup().get();
        View comment = feed.findViewById(R.id.feed_detail_comment);
        comment.performClick();
        idleFor(0);
        ((DialogFragment) feed.getSupportFragmentManager().findFragmentByTag("CommentMenuDialog")).getDialog().findViewById(R.id.delete).performClick();
        idleFor(0);
        ((DialogFragment) feed.getSupportFragmentManager().findFragmentByTag("CommonConfirmDialog")).getDialog().findViewById(R.id.tv_confirm).performClick();
        idleFor(0);
        // The delete request is the last call Hydra sent, and element 2 is its success callback.
        List<Object> delete = Hydra.hydra().sent.get(Hydra.hydra().sent.size() - 1);
        assertEquals("{\"commentId\":30,\"parentCommentId\":30}", new String(((RPCParam) delete.get(1)).protoData));
        ((IRPCService.IRPCSuccess) delete.get(2)).onCallback(1L, null,
                new Message(null, new Message.Body("{\"code\":0}".getBytes(), "json"), null, null));
        // A reply with code 0 hides the deleted comment's view.
        idleFor(0);
        assertEquals(View.GONE, comment.getVisibility());
    }
}
