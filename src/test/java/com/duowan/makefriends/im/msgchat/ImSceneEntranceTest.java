package com.duowan.makefriends.im.msgchat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.duowan.makefriends.im.msgchat.plugin.ImSceneEntrancePlugin;
import com.duowan.xunyou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
        ViewGroup pages = (ViewGroup) pager.getChildAt(0);
        assertEquals(1, pages.getChildCount());
        return ((TextView) pages.getChildAt(0).findViewById(R.id.tv_im_scene_intimacy)).getText().toString();
    }

    // F6: the chat screen shows the scene entrance above the chat with one page for the peer (no
    // indicator dots for a single page), and a new intimacy score is shown on it.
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
        assertEquals("亲密度 0", page(chat));
        assertEquals(0, ((ViewGroup) chat.findViewById(R.id.ll_indicator)).getChildCount());

        chat.getPluginManager().withPlugin(kotlin.jvm.JvmClassMappingKt.getKotlinClass(ImSceneEntrancePlugin.class), plugin -> {
            plugin.updateIntimateScore(88);
            return kotlin.Unit.INSTANCE;
        });
        settle();
        assertEquals("亲密度 88", page(chat));
        screen.pause().stop().destroy();
    }
}
