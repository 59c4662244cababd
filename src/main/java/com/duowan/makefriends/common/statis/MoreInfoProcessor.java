package com.duowan.makefriends.common.statis;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.StatisContent;

import net.port.transformer.data.StringPortData;

import java.util.Map;

/** Sends one statistics payload to Hiido as a content report under its event id. */
public class MoreInfoProcessor {

    public void doProcess(StringPortData data) {
        StatisContent content = new StatisContent();
        for (Map.Entry<String, String> entry : data.getValues().entrySet()) {
            content.put(entry.getKey(), entry.getValue());
        }
        HiidoSDK.instance().reportStatisticContent(data.getValues().get("event_id"), content);
    }
}
