/*
 * A single shared instance holds one GifMsgReport. maiEmojiSend puts the function id, room id and
 * emoji id, all as strings, into a map and reports it to HiidoApi under the gif_msg event.
 */
package com.duowan.makefriends.im.inputemoji;

import com.duowan.makefriends.sdk.HiidoApi;

import java.util.HashMap;
import java.util.Map;

/** Statistics of the emoji input. */
public class InputEmojiStatics {
    /**
     * Created once, when the class loads.
     */
    private static final InputEmojiStatics INSTANCE = new InputEmojiStatics();
    private final GifMsgReport gifMsgReport = new GifMsgReport();

    public static InputEmojiStatics instance() {
        return INSTANCE;
    }

    public GifMsgReport gifMsgReport() {
        return gifMsgReport;
    }

    /** Reports of animated emoji sent in a room. */
    public static class GifMsgReport {
        public void maiEmojiSend(long roomId, int emojiId) {
            Map<String, String> map = new HashMap<>();
            map.put("function_id", "mai_emoji_send");
            map.put("room_id", String.valueOf(roomId));
            map.put("emoji_id", String.valueOf(emojiId));
            HiidoApi.INSTANCE.reportStatistic("gif_msg", map);
        }
    }
}
