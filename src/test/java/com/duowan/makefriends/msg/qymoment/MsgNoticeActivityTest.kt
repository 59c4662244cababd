/*
 * Follows the notices path end to end. The main screen's message tab opens the notices screen,
 * whose request to the moment server is answered by hand through RoomServer. The answer is shown
 * as a row, stored in the signed-in user's moment message repository and marked read. The row then
 * opens the moment's detail screen, and that screen opens its comment menu. Work that finishes on
 * other threads is awaited by pumping the main looper.
 */
package com.duowan.makefriends.msg.qymoment

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.msg.repository.SignedIn
import com.duowan.makefriends.main.MainActivity
import com.duowan.makefriends.qymoment.FeedDetailActivity
import com.duowan.makefriends.room.RoomServer
import com.duowan.xunyou.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MsgNoticeActivityTest {

    /**
     * Polls up to 100 times, idling the main looper and then sleeping 20 ms, so background work
     * gets about two seconds to post its result before the test fails.
     */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("not reached")
    }

    // The message tab's notices entry asks the moment server for the notices, keeps them in the
    // user's notice table and shows them (then read); a notice opens its moment, whose comment opens
    // the comment menu.
    @Test
    fun noticesFromTheServerAreKeptShownAndOpenTheirMomentAndComment() {
        // Signs in as 6201; the reply's momentUid matches, so the notice is about the user's own
        // moment.
        val notices = SignedIn.`as`(6201L).momentMessageRepository
        // Clicking the tab at index 2 and then its session_notice entry makes MainActivity start
        // the notices screen.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        (main.findViewById<ViewGroup>(R.id.main_tabs)).getChildAt(2).performClick()
        main.findViewById<View>(R.id.session_notice).performClick()
        // Built from the intent MainActivity just started, so whatever extras it carries reach the
        // screen.
        val screen = Robolectric.buildActivity(MsgNoticeActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()

        assertEquals(0, RoomServer.args("getMomentMessage").getIntValue("type"))
        // The timestamp is the current time; fromUid 7 and momentContent make up the row text
        // checked below.
        RoomServer.reply("getMomentMessage", "{\"code\":0,\"messages\":[{\"fromUid\":7,\"momentId\":41,\"momentContent\":\"hello\"," +
                "\"messageId\":3,\"timestamp\":${System.currentTimeMillis()},\"commentId\":5,\"momentUid\":6201}]}")
        val rows = screen.findViewById<LinearLayout>(R.id.notice_list)
        waitFor { rows.childCount == 1 }
        assertEquals("7 评论了你的动态：hello", (rows.getChildAt(0) as TextView).text.toString())
        // Showing the notice leaves no unread count, while the page query still returns the one
        // stored message, id 3.
        assertEquals(0L, runBlocking { notices.getUnreadMessageCountAwait(0) })
        assertEquals(listOf(3L), runBlocking { notices.getMessageByPageAwait(0, 0, 10)!!.map { it.messageId } })

        rows.getChildAt(0).performClick()
        val feed = Robolectric.buildActivity(FeedDetailActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        assertEquals("hello", feed.findViewById<TextView>(R.id.feed_detail_content).text.toString())
        feed.findViewById<View>(R.id.feed_detail_comment).performClick()
        // Idling lets the fragment transaction run before the menu is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle()
        val menu = feed.supportFragmentManager.findFragmentByTag("CommentMenuDialog") as DialogFragment
        // A comment on my own moment: chat, follow and report.
        assertEquals(View.VISIBLE, menu.dialog!!.findViewById<View>(R.id.button1).visibility)
        assertEquals(View.GONE, menu.dialog!!.findViewById<View>(R.id.button2).visibility)
    }
}
