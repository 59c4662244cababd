/*
 * Checks AlertBuilder under Robolectric. A shown alert goes on top of the activity's decor view
 * and fires its show listener, and a second alert takes the first one off. hideCurrentAlerts
 * removes what is left, and a null activity is refused.
 */
package app.alerter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.tapadoo.alerter.Alert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AlertBuilderTest {

    @Test
    public void alertIsAddedOnTopAndANewOneSendsTheOldAway() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // A one-element array, so the lambda can count how often the alert is shown.
        int[] shown = {0};
        Alert first = AlertBuilder.builder(activity).setTitle("first").setInfiniteDuration(true)
                .setOnShowListener(() -> shown[0]++).show();
        // Runs the queued main-looper work so the alert is attached before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(first, decor.getChildAt(decor.getChildCount() - 1));
        assertEquals(1, shown[0]);
        assertTrue(AlertBuilder.AlertBuilderHelper.hasAlertView());

        Alert second = AlertBuilder.builder(activity).setTitle("second").setInfiniteDuration(true).show();
        // One second of looper time lets the first alert's removal finish before its parent is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(null, first.getParent());
        assertSame(decor, second.getParent());

        AlertBuilder.hideCurrentAlerts();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(null, second.getParent());
        assertFalse(AlertBuilder.AlertBuilderHelper.hasAlertView());

        try {
            // A null activity must throw IllegalArgumentException; reaching fail() means it did
            // not.
            AlertBuilder.builder(null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
