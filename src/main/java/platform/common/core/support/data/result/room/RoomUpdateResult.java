package platform.common.core.support.data.result.room;

import com.alibaba.fastjson.JSONObject;

/** A room update the server accepted. */
public class RoomUpdateResult {
    private RoomUpdateResult() {
    }

    /** The accepted update of a reply with code 0; null for any other reply. */
    public static RoomUpdateResult from(String reply) {
        JSONObject json = FlowerResult.json(reply);
        Integer code = json == null ? null : json.getInteger("code");
        return code != null && code == 0 ? new RoomUpdateResult() : null;
    }
}
