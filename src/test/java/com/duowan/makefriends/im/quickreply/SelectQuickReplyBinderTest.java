/*
 * Binds two quick replies, one text and one voice, through SelectQuickReplyBinder inside a
 * MultipleViewTypeAdapter. The adapter drives a RecyclerView set as the host's content, and the
 * test checks each row's views and the order of listener calls. The binder starts with the voice
 * reply's id as the selected one. Its listener records every click and play request as a string,
 * so the test can compare the whole sequence at the end.
 */
package com.duowan.makefriends.im.quickreply;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.makefriends.im.quickreply.binder.SelectQuickReplyBinder;
import com.duowan.xunyou.R;

import org.jetbrains.annotations.NotNull;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.lib.im.quickreply.data.bean.QuickReplyItem;
import net.fennerel.lib.MultipleViewTypeAdapter;

@RunWith(RobolectricTestRunner.class)
public class SelectQuickReplyBinderTest {

    // Choosing a quick reply: a text reply shows its text, a voice reply its remark and length;
    // the last chosen one has the tick, a tap on it takes the tick off and is handed on, and the
    // voice button asks to play.
    @Test
    public void repliesShowByKindAndTheChosenOneCanBeUnticked() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> events = new ArrayList<>();
        // The first argument is the selected id; a2 matches the voice item, so that row starts
        // with its tick shown.
        SelectQuickReplyBinder binder = new SelectQuickReplyBinder("a2", new SelectQuickReplyBinder.Listener() {
            @Override
            public void itemOnClick(@NotNull QuickReplyItem data) {
                events.add("click " + data.getId());
            }

            @Override
            public void playAud(@NotNull QuickReplyItem data) {
                events.add("play " + data.getId());
            }
        });
        MultipleViewTypeAdapter adapter = new MultipleViewTypeAdapter.Builder().setActivity(host).addBinder(binder).build();
        RecyclerView list = new RecyclerView(host, null);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        // Setting the list as the content lets the idle below lay it out, so getChildAt returns
        // bound rows.
        host.setContentView(list);
        adapter.submitList(Arrays.asList(
                new QuickReplyItem("t1", QuickReplyTextType.TXT.getType(), "see you soon", 0, 0, "", 0, false, "", "", 0),
                new QuickReplyItem("a2", QuickReplyTextType.AUD.getType(), "a.aac", 0, 0, "my voice", 5, false, "", "", 0)));
        // The looper is drained so the submitted list is bound and laid out before rows are read.
        shadowOf(Looper.getMainLooper()).idle();

        View text = list.getChildAt(0);
        assertEquals("see you soon", ((TextView) text.findViewById(R.id.tv_quick_msg_remark)).getText().toString());
        assertEquals(View.GONE, text.findViewById(R.id.tv_audio_dur).getVisibility());
        assertEquals(View.GONE, text.findViewById(R.id.iv_select).getVisibility());
        View voice = list.getChildAt(1);
        assertEquals("my voice", ((TextView) voice.findViewById(R.id.tv_quick_msg_remark)).getText().toString());
        // A length of 5 is shown as 5 followed by two single quotes.
        assertEquals("5''", ((TextView) voice.findViewById(R.id.tv_audio_dur)).getText().toString());
        assertEquals(View.VISIBLE, voice.findViewById(R.id.tv_audio_dur).getVisibility());
        assertEquals(View.VISIBLE, voice.findViewById(R.id.iv_select).getVisibility());

        // Tapping the ticked row hides its tick and sets getSelectedId to an empty string, and the
        // click is still reported.
        voice.performClick();
        assertEquals(View.GONE, voice.findViewById(R.id.iv_select).getVisibility());
        assertEquals("", binder.getSelectedId());
        voice.findViewById(R.id.v_voice_quick_reply).performClick();
        text.performClick();
        // The untick was handed on as a click, the voice button asked to play, and a later tap on
        // the text row was reported as well.
        assertEquals(Arrays.asList("click a2", "play a2", "click t1"), events);
    }
}
