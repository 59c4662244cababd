/*
 * Drives the chat screen with two received system notices and checks how each row is drawn and
 * where a tap on it leads. A signed-in user's repository is filled first. The chat is then opened
 * from a bare host activity through MsgUtil.openChat, and the chat activity is built from the
 * intent that call started. Rows are read only after SignedIn.settleAll, so this order of steps
 * matters.
 */
package com.duowan.makefriends.im.msgchat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.makefriends.common.provider.im.msg.ImMessage;
import com.duowan.makefriends.common.provider.imbridge.Message;
import com.duowan.makefriends.common.web.SimpleWebActivity;
import com.duowan.xunyou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.msg.helper.MsgUtil;
import net.urigo.runtime.UriGo;
import app.msg.repository.MessageRepository;
import app.msg.repository.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class WebMsgRowTest {

    // A system notice with text shows as a link row in the chat: its text and the "more" mark;
    // a tap opens its scheme, or its url in the web screen when no screen takes the scheme (rich text in colours).
    @Test
    public void linkNoticeShowsItsTextAndOpensItsUrl() throws Exception {
        // Messages are saved before the chat is opened, so the list can be filled from the
        // repository when the screen is set up.
        MessageRepository repo = SignedIn.as(4101L).messageRepository;
        SignedIn.saveReceived(repo, 1, "{\"type\":5,\"content\":\"Weekly news\",\"url\":\"https://news.invalid/w\",\"scheme\":\"xunyou://none/1\"}");
        SignedIn.saveReceived(repo, 2, "{\"type\":5,\"richtext\":[{\"text\":\"Red \",\"color\":\"#FF0000\"},{\"text\":\"plain\"}],\"scheme\":\"xunyou://room/5\"}");
        FragmentActivity sessions = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MsgUtil.openChat(sessions, 7, null, null, false, false);
        // The intent that openChat asked the host to start is taken and used to build
        // MsgChatActivity2, so the chat receives that intent's extras.
        MsgChatActivity2 chat = Robolectric.buildActivity(MsgChatActivity2.class,
                shadowOf(sessions).getNextStartedActivity()).setup().get();
        SignedIn.settleAll();
        RecyclerView list = chat.findViewById(R.id.msg_chat_list);
        // Three children for two saved notices; only the rows at positions 0 and 1 are checked.
        assertEquals(3, list.getChildCount());
        View news = list.getChildAt(0);
        assertEquals("Weekly news", ((TextView) news.findViewById(R.id.tv_msg_web_text)).getText().toString());
        assertEquals(View.VISIBLE, news.findViewById(R.id.tv_msg_web_more).getVisibility());
        news.findViewById(R.id.view_msg_web_content).performClick();
        Intent web = shadowOf(chat).getNextStartedActivity();
        assertEquals(SimpleWebActivity.class.getName(), web.getComponent().getClassName());
        // The url is matched anywhere in the extras' string form, so the check does not depend on
        // the extra's key.
        assertEquals(true, web.getExtras().toString().contains("https://news.invalid/w"));

        View rich = list.getChildAt(1);
        assertEquals("Red plain", ((TextView) rich.findViewById(R.id.tv_msg_web_text)).getText().toString());
        // Only the first four characters, "Red ", are searched, and exactly one
        // ForegroundColorSpan must cover them, from the first richtext piece's color.
        assertEquals(1, ((android.text.Spanned) ((TextView) rich.findViewById(R.id.tv_msg_web_text)).getText())
                .getSpans(0, 4, android.text.style.ForegroundColorSpan.class).length);
        rich.findViewById(R.id.view_msg_web_content).performClick();
        // The newest entry of UriGo.opened must be this notice's scheme, so this tap routes by
        // scheme and not to the web screen.
        assertEquals("xunyou://room/5", UriGo.opened.get(UriGo.opened.size() - 1));
    }
}
