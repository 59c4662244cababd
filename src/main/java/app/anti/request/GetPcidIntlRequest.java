/*
 * Requests a device identifier from the intl service and carries a payload supplied by the caller.
 * buildRequest fills an AntiGetPcid.Request with identity, timestamp, payload and a JSON of SDK
 * version, build fingerprint and scene. It shares the message types of GetPcidHwRequest and
 * differs only in service names. The base class sends the message and uses the methods here to
 * convert protobuf data to and from bytes or streams.
 */
package app.anti.request;

import android.os.Build;

import com.google.protobuf.ByteString;
import com.google.protobuf.UninitializedMessageException;
import com.platform.riskcontrol.sdk.core.anti.proto.pcid.AntiGetPcid;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPcidIntlRequest extends AntiRequestBase<AntiGetPcid.Request, AntiGetPcid.Response> {

    public static final String TAG = "\u52ac";

    /**
     * May be null; buildRequest then sends empty bytes.
     */
    public byte[] payload = null;

    public GetPcidIntlRequest(String pcid, String hdId,byte[] payload) {
        super(pcid, hdId);
        this.payload = payload;
    }

    @Override
    public AntiGetPcid.Request buildRequest(long timeStamp, String identity) throws UninitializedMessageException,JSONException {

        // Extra JSON sent along with the request
        JSONObject jextra_js = new JSONObject();
        // The JSON keys are fixed, and scene is the string "1", not a number.
        jextra_js.put("sdkver", "1.7.10.7-cn");
        jextra_js.put("fin", Build.FINGERPRINT);
        jextra_js.put("scene",1 + "");
        String jextra = jextra_js.toString();

        AntiGetPcid.Request.Builder builder = AntiGetPcid.Request.newBuilder();
        // The message's hd id is the identity argument; the inherited hdId field goes to the
        // native library instead.
        builder.setHdId(identity);
        builder.setTimestamp(timeStamp);
        // copyFrom takes a copy, so the message does not change if payload is altered later.
        builder.setPayload(ByteString.copyFrom(payload == null ? "".getBytes():payload));
        builder.setType(0);
        builder.setExtraJson(jextra);
        return builder.build();
    }

    @Override
    public String getServerName(boolean isTestEnv) {
        // The test flag picks only the server name; the function name is the same either way.
        return isTestEnv ? "joyyrisk_gateway_pcid_gn_test" : "svc_anti_pcid_service_intl";
    }

    @Override
    public String getFuncName(boolean test) {
        return "AntiGetPcidReqIntl";
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public AntiGetPcid.Response onParseDataStream(InputStream response) throws UninitializedMessageException, IOException {
        // build() throws UninitializedMessageException when required fields are absent.
        AntiGetPcid.Response parseFrom = AntiGetPcid.Response.newBuilder().mergeFrom(response).build();
        return parseFrom;
    }

    @Override
    public AntiGetPcid.Response onParseDataBytes(byte[] responseBytes) throws UninitializedMessageException, IOException {
        // Same as the stream form, but reads from a complete byte array.
        AntiGetPcid.Response parseFrom = AntiGetPcid.Response.newBuilder().mergeFrom(responseBytes).build();
        return parseFrom;
    }

    @Override
    public void onWriteDataStream(AntiGetPcid.Request data, OutputStream outputStream) throws IOException {
        // No length prefix is written; the reader takes the whole stream as one message.
        data.writeTo(outputStream);
    }

    @Override
    public byte[] onWriteDataBytes(AntiGetPcid.Request data) {
        return data.toByteArray();
    }
}
