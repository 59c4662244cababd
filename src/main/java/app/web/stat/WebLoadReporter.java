/*
 * Implements WebLoadPerformanceReport by turning each web-load stage into a StringPortData record
 * and handing it to a new MoreInfoProcessor. All four methods store the sequence id, open type,
 * URL and event timestamp as strings and add the same event_id. They differ only in function_id:
 * go_page, load_start, load or finish. Only reportFinish adds finishType.
 */
package app.web.stat;

import com.duowan.makefriends.common.statis.MoreInfoProcessor;
import com.duowan.makefriends.common.web.staptistic.WebLoadPerformanceReport;

import net.port.transformer.data.StringPortData;

public class WebLoadReporter implements WebLoadPerformanceReport {
    @Override
    public void reportFinish(String reportSeqId, int openType, String url, long eventTimestamp, int finishType) {
        StringPortData portData = new StringPortData();
        portData.putValue("reportSeqId", reportSeqId);
        portData.putValue("openType", String.valueOf(openType));
        portData.putValue("url", url);
        portData.putValue("event_timestamp", String.valueOf(eventTimestamp));
        portData.putValue("finishType", String.valueOf(finishType));

        // The event_id is the same constant in every method, so function_id alone marks this
        // record as finish.
        portData.putValue("event_id", "20045527");
        portData.putValue("function_id", "finish");
        // A new processor is made on each call, and it gets the record only after every field is
        // set.
        MoreInfoProcessor watcherPort = new MoreInfoProcessor();
        watcherPort.doProcess(portData);
    }

    @Override
    public void reportGoPage(String reportSeqId, int openType, String url, long eventTimestamp) {
        StringPortData portData = new StringPortData();
        portData.putValue("reportSeqId", reportSeqId);
        portData.putValue("openType", String.valueOf(openType));
        portData.putValue("url", url);
        portData.putValue("event_timestamp", String.valueOf(eventTimestamp));

        portData.putValue("event_id", "20045527");
        portData.putValue("function_id", "go_page");
        MoreInfoProcessor watcherPort = new MoreInfoProcessor();
        watcherPort.doProcess(portData);
    }

    @Override
    public void reportLoad(String reportSeqId, int openType, String url, long eventTimestamp) {
        StringPortData portData = new StringPortData();
        portData.putValue("reportSeqId", reportSeqId);
        portData.putValue("openType", String.valueOf(openType));
        portData.putValue("url", url);
        portData.putValue("event_timestamp", String.valueOf(eventTimestamp));

        portData.putValue("event_id", "20045527");
        portData.putValue("function_id", "load");
        MoreInfoProcessor watcherPort = new MoreInfoProcessor();
        watcherPort.doProcess(portData);
    }

    @Override
    public void reportLoadStart(String reportSeqId, int openType, String url, long eventTimestamp) {
        StringPortData portData = new StringPortData();
        portData.putValue("reportSeqId", reportSeqId);
        portData.putValue("openType", String.valueOf(openType));
        portData.putValue("url", url);
        portData.putValue("event_timestamp", String.valueOf(eventTimestamp));

        portData.putValue("event_id", "20045527");
        portData.putValue("function_id", "load_start");
        MoreInfoProcessor watcherPort = new MoreInfoProcessor();
        watcherPort.doProcess(portData);
    }
}
