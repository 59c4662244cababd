/*
 * Checks the privacy-terms change check. With the local PrivacyServer answering every path with
 * releaseTime 5000, checkAndShowNewPrivacyDialog shows the change dialog and keeps the app waiting
 * for the grant until the user agrees. It then runs the continuation and stores the release, so
 * the next check goes on without a dialog. The second test shows that agreeing at sign-in, the
 * second argument true, also stores the release. waitFor drives the main looper while the server's
 * reply is taken in, and findText finds the agree button by its label.
 */
package app.privacy2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.service.ServiceLocator;
import com.duowan.makefriends.common.provider.settings.ISetting;
import com.duowan.makefriends.common.provider.guide.IUserProtocol;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class UserProtocolImplTest {

    private boolean savedWait;
    private PrivacyServer server;

    /**
     * Each test gets a fresh server, which points the app's server setting at its own port.
     * tearDown closes it, which stops it and clears the setting.
     */
    @Before
    public void startServer() throws Exception {
        server = new PrivacyServer("{\"data\":{\"releaseTime\":5000,\"changeContent\":\"<p>new terms</p>\",\"exitIfDisagree\":false}}");
    }

    @After
    public void tearDown() {
        server.close();
        // Agreeing clears the shared wait-for-grant flag, so it is put back for other tests.
        ServiceLocator.get(ISetting.class).setAppWaitGrant(savedWait);
    }

    /** A newer releaseTime from the server shows the change dialog; agreeing stores it, so the next check shows none. */
    @Test
    public void newerReleaseShowsDialogAndAgreeStoresIt() throws Exception {
        savedWait = ServiceLocator.get(ISetting.class).isAppWaitGrant();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IUserProtocol protocol = ServiceLocator.get(IUserProtocol.class);
        AtomicInteger agreed = new AtomicInteger();

        // The third argument is the continuation. Counting its calls tells the test when the check
        // lets the app go on.
        protocol.checkAndShowNewPrivacyDialog(activity, false, agreed::incrementAndGet);
        // The dialog appears only after the HTTP reply has been handled on the main thread, so the
        // test polls instead of checking once.
        Dialog dialog = waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
                ? ShadowDialog.getLatestDialog() : null;
        assertNotNull("change dialog shown", dialog);
        // Exactly one request was made, to /privacy/latest.
        assertEquals("[/privacy/latest]", server.asked.toString());
        // While the dialog is up, the app stays in wait-for-grant and the continuation has not
        // run.
        assertTrue(ServiceLocator.get(ISetting.class).isAppWaitGrant());
        assertEquals(0, agreed.get());
        View agree = findText(dialog.getWindow().getDecorView(), "同意");
        assertNotNull(agree);
        agree.performClick();
        // Runs the work the click posted to the main thread before the results are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, agreed.get());
        assertFalse(dialog.isShowing());
        assertFalse(ServiceLocator.get(ISetting.class).isAppWaitGrant());

        // Counts the dialogs shown so far, so the second check can be shown to add none.
        int shown = ShadowDialog.getShownDialogs().size();
        protocol.checkAndShowNewPrivacyDialog(activity, false, agreed::incrementAndGet);
        // The second check sees that the stored release matches the server's and runs the
        // continuation directly.
        assertTrue("second check continues", waitFor(() -> agreed.get() == 2));
        assertEquals("no second dialog", shown, ShadowDialog.getShownDialogs().size());
    }

    /** Agreeing at sign-in stores the server's latest release, so the check after it shows no change dialog. */
    @Test
    public void agreeingAtSignInStoresTheLatestRelease() throws Exception {
        savedWait = ServiceLocator.get(ISetting.class).isAppWaitGrant();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IUserProtocol protocol = ServiceLocator.get(IUserProtocol.class);
        AtomicInteger agreed = new AtomicInteger();

        // With the sign-in flag true, the continuation runs once and the server's latest release
        // is stored.
        protocol.checkAndShowNewPrivacyDialog(activity, true, agreed::incrementAndGet);
        assertTrue(waitFor(() -> agreed.get() == 1));
        int shown = ShadowDialog.getShownDialogs().size();
        protocol.checkAndShowNewPrivacyDialog(activity, false, agreed::incrementAndGet);
        assertTrue("continues without a dialog", waitFor(() -> agreed.get() == 2));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    private interface Cond { boolean ok(); }

    /**
     * Idles the main looper before each test of the condition, then sleeps 50 ms. After 100
     * rounds, about 5 s, it gives up with false. A condition already true right after an idle
     * returns at once without sleeping.
     */
    private static boolean waitFor(Cond c) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (c.ok()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Depth-first search of the view tree that returns the first TextView whose text equals the
     * label, or null if none does. contentEquals compares any CharSequence, so styled text matches
     * too.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
