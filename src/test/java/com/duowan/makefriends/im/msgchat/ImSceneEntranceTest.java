/*
 * Opens a chat with peer 7 the way the session list does and checks the scene entrance pager shown
 * above it, answering the intimacy request by hand. answerIntimacy takes the newest
 * reqIntimateInfo call from RoomServer's log and checks the request's peer uid. It then feeds a
 * protobuf reply with the score through that call's success callback. page reads the single page's
 * intimacy label after settle has drained the main looper.
 */
package com.duowan.makefriends.im.msgchat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.duowan.makefriends.common.protocol.nano.XhIntimate;
import com.duowan.makefriends.room.RoomServer;
import com.duowan.xunyou.R;

import com.google.protobuf.nano.MessageNano;
import com.irpcservice.IRPCService;
import com.irpcservice.Message;
import com.irpcservice.RPCParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import app.msg.helper.MsgUtil;
import app.msg.repository.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class ImSceneEntranceTest {

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String page(MsgChatActivity2 chat) {
        ViewPager2 pager = chat.findViewById(R.id.im_scene_entrance);
        // ViewPager2 keeps its pages in an inner view group at child 0, and a single peer must
        // give exactly one page there.
        ViewGroup pages = (ViewGroup) pager.getChildAt(0);
        assertEquals(1, pages.getChildCount());
        return ((TextView) pages.getChildAt(0).findViewById(R.id.tv_im_scene_intimacy)).getText().toString();
    }

    /** Answers the latest intimacy request, which must be about peer, with score. */
    private static void answerIntimacy(long peer, long score) throws Exception {
        List<Object> call = RoomServer.latest("reqIntimateInfo");
        // Decodes the request's protobuf payload, so the test fails if the newest request is about
        // someone other than peer.
        assertEquals(peer, MessageNano.mergeFrom(new XhIntimate.XhIntimateProto(), ((RPCParam) call.get(1)).protoData).getIntimateReq().getUid());
        XhIntimate.XhIntimateProto reply = new XhIntimate.XhIntimateProto();
        reply.getHeader().setResult(new XhIntimate.PResult());
        reply.setInfoRes(new XhIntimate.IntimateInfoRes());
        reply.getInfoRes().setInfo(new XhIntimate.IntimateInfo());
        reply.getInfoRes().getInfo().setScore(score);
        ((IRPCService.IRPCSuccess) call.get(2)).onCallback(1L, null,
                new Message("", new Message.Body(MessageNano.toByteArray(reply), "protobuf"), "", null));
        settle();
    }

    // The chat screen shows the scene entrance above the chat with one page for the peer (no
    // indicator dots for a single page); the intimacy the server answers for the peer is shown on
    // it, and asked again each time the chat comes back.
    @Test
    public void sceneEntranceShowsOnePageForThePeerAndFollowsTheScore() throws Exception {
        SignedIn.as(4201L);
        FragmentActivity sessions = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MsgUtil.openChat(sessions, 7, null, null, false, false);
        ActivityController<MsgChatActivity2> screen = Robolectric.buildActivity(MsgChatActivity2.class,
                shadowOf(sessions).getNextStartedActivity()).setup();
        MsgChatActivity2 chat = screen.get();
        settle();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.im_scene_entrance).getVisibility());
        // Before any answer the label shows a score of 0.
        assertEquals("亲密度 0", page(chat));
        // With a single page the indicator gets no dots.
        assertEquals(0, ((ViewGroup) chat.findViewById(R.id.ll_indicator)).getChildCount());

        answerIntimacy(7, 66);
        assertEquals("亲密度 66", page(chat));
        // Pausing and resuming the chat sends a fresh request, so the second answer must move the
        // label from 66 to 88.
        screen.pause().resume();
        answerIntimacy(7, 88);
        assertEquals("亲密度 88", page(chat));
        screen.pause().stop().destroy();
    }
}
