/*
 * Sends youth-mode switch events for analytics: each method builds a StringPortData holding event
 * id 20033849 and a function_id of limit_mode_on or limit_mode_off, then passes it to a new
 * MoreInfoProcessor. Neither method takes arguments or keeps state.
 */
package app.youth.report;

import com.duowan.makefriends.common.statis.MoreInfoProcessor;
import com.duowan.makefriends.youth.statis.YouthReport;

import net.port.transformer.data.StringPortData;

public class YouthModeReporter implements YouthReport {

    @Override
    public void reportYouthOff() {
        StringPortData stringPortData = new StringPortData();
        stringPortData.putValue("event_id", "20033849");
        stringPortData.putValue("function_id", "limit_mode_off");
        new MoreInfoProcessor().doProcess(stringPortData);
    }

    @Override
    public void reportYouthOn() {
        StringPortData stringPortData = new StringPortData();
        stringPortData.putValue("event_id", "20033849");
        stringPortData.putValue("function_id", "limit_mode_on");
        new MoreInfoProcessor().doProcess(stringPortData);
    }
}
