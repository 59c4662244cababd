package platform.common.core.support.data.result.room;

import com.alibaba.fastjson.JSONObject;

/** The server's answer to a room operation: its code (0 = done), data and message. */
public class RoomOperationResult {
    private final Integer code;
    private final Object data;
    private final String message;

    public RoomOperationResult(Integer code, Object data, String message) {
        this.code = code;
        this.data = data;
        this.message = message;
    }

    /** Reads {"code":..,"data":..,"msg":..}; a reply that is not such JSON gives a null code. */
    public static RoomOperationResult from(String reply) {
        JSONObject json = FlowerResult.json(reply);
        return json == null ? new RoomOperationResult(null, null, null)
                : new RoomOperationResult(json.getInteger("code"), json.get("data"), json.getString("msg"));
    }

    public Integer getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
