/*
 * Toggles the youth mode screen's Switch, found as the first child of the content view. It then
 * reads the statistics SDK stub's sent log to check that each change reports the same event id,
 * with function_id limit_mode_on or limit_mode_off.
 */
package app.youth.report;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.Switch;

import com.duowan.makefriends.youth.YouthSwitchActivity;
import com.yy.hiidostatis.api.HiidoSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YouthModeReporterTest {

    // Turning the youth mode on and off on its switch reports each change under one event id.
    @Test
    public void youthSwitchReportsOnAndOff() {
        List<String> sent = HiidoSDK.instance().sent;
        YouthSwitchActivity screen = Robolectric.buildActivity(YouthSwitchActivity.class).setup().get();
        // The cast holds because this screen puts the Switch first in the content frame.
        Switch toggle = (Switch) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        toggle.setChecked(true);
        // Only the newest record is read, so each setChecked must produce its report
        // synchronously, before the assertion runs.
        assertEquals("statistic 20033849 {event_id=20033849, function_id=limit_mode_on}", sent.get(sent.size() - 1));
        toggle.setChecked(false);
        assertEquals("statistic 20033849 {event_id=20033849, function_id=limit_mode_off}", sent.get(sent.size() - 1));
    }
}
