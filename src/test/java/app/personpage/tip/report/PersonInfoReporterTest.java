/*
 * Checks that person-page events land in the statistics SDK's sent list as a string holding their
 * event id and fields. It also checks that the bs2 statics factory returns one report object on
 * every call.
 */
package app.personpage.tip.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.duowan.makefriends.personaldata.statistics.Bs2ReportStatics_Impl;
import com.yy.hiidostatis.api.HiidoSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoReporterTest {

    // Person-page events reach the statistics SDK under their event id, with their fields; the bs2 factory hands out one report.
    @Test
    public void personPageEventsReachTheStatisticsSdk() {
        // The SDK keeps each sent event as a string, so the last entry is the event just reported.
        List<String> sent = HiidoSDK.instance().sent;
        PersonInfoReporter reporter = new PersonInfoReporter();
        // The arguments 9, 30 and 1 appear as act_uid, pay_amount and success_from. event_id and
        // function_id are added alongside them.
        reporter.unlock_success(9L, 30, 1);
        assertEquals("statistic 20029119 {act_uid=9, pay_amount=30, success_from=1, event_id=20029119, function_id=unlock_success}",
                sent.get(sent.size() - 1));
        reporter.setProfileShow(2);
        assertEquals("statistic 20030705 {remind_type=2, event_id=20030705, function_id=set_profile_show}",
                sent.get(sent.size() - 1));

        Bs2ReportStatics_Impl statics = new Bs2ReportStatics_Impl();
        // assertSame shows that two calls hand back the same instance rather than building a new
        // report each time.
        assertSame(statics.getBs2ReportReport(), statics.getBs2ReportReport());
    }
}
