package platform.common.core.support.data.result.room;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/** The server's answer to sending flowers: its code (0 = sent). */
public class FlowerResult {
    private final Integer code;

    public FlowerResult(Integer code) {
        this.code = code;
    }

    /** Reads {"code":..}; a missing reply or one that is not such JSON gives a null code. */
    public static FlowerResult from(String reply) {
        JSONObject json = json(reply);
        return new FlowerResult(json == null ? null : json.getInteger("code"));
    }

    static JSONObject json(String reply) {
        try {
            return reply == null ? null : JSON.parseObject(reply);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public Integer getCode() {
        return code;
    }
}
