/*
 * Checks the friend picker screen: friends seeded for the signed-in user appear as rows showing
 * their uid, and tapping a row finishes the screen with RESULT_OK and that uid in the "uid" extra.
 */
package com.duowan.makefriends.qymomentstub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.xunyou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.msg.repository.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class SimpleFriendListActivityTest {

    @Test
    public void listsTheFriendsAndReturnsTheTappedOnesUid() throws Exception {
        // The test expects one row per uid, in this order.
        SignedIn.friends(101L, 102L);

        SimpleFriendListActivity screen = Robolectric.buildActivity(SimpleFriendListActivity.class).setup().get();
        ViewGroup list = screen.findViewById(R.id.friend_list);
        // The list fills asynchronously. This loop idles the looper and sleeps 20 ms, up to 100
        // times (about two seconds), and stops as soon as any row appears.
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, list.getChildCount());
        assertEquals("102", ((TextView) list.getChildAt(1)).getText().toString());

        // The click finishes the activity at once. No idle is needed before the result assertions.
        list.getChildAt(1).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(102L, shadowOf(screen).getResultIntent().getLongExtra("uid", 0));
    }
}
