/*
 * Sends a verification result to the service: an opaque body, an extra blob and a mode chosen by
 * the caller, along with identity and timestamp. The constructor stores the inputs, and
 * buildRequest copies them into a VerifySdkResultReq. The base class sends it and calls the
 * methods here for protobuf conversion.
 */
package app.anti.request;

import com.google.protobuf.ByteString;
import com.google.protobuf.UninitializedMessageException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.anti.proto.verify.VerifySdkResultReq;
import app.anti.proto.verify.VerifySdkResultRsp;

public class VerifySdkResultRequest extends AntiRequestBase<VerifySdkResultReq, VerifySdkResultRsp> {

    public static final String TAG = "\u4988";

    /**
     * Either array may be null; buildRequest then sends empty bytes for that field.
     */
    public byte[] bodyBytes = null;
    public byte[] extraBytes = null;
    /**
     * Passed into the message unchanged, with no range check here.
     */
    public int mode;

    public VerifySdkResultRequest(String pcid, String hdId, byte[] body, byte[] extra , int mode) {
        super(pcid, hdId);
        this.bodyBytes = body;
        this.extraBytes = extra;
        this.mode = mode;
    }

    @Override
    public VerifySdkResultReq buildRequest(long timeStamp, String identity) throws UninitializedMessageException {
        VerifySdkResultReq.Builder request = VerifySdkResultReq.newBuilder();
        // The hd id is the identity argument, not the inherited hdId field.
        request.setHdId(identity);
        request.setTimestamp(timeStamp);
        // copyFrom copies the bytes, so later changes to bodyBytes do not reach the built message.
        request.setBody(ByteString.copyFrom(bodyBytes == null ? "".getBytes():bodyBytes));

        request.setType(0);

        request.setMode(mode);

        request.setExtra(ByteString.copyFrom(extraBytes == null ? "".getBytes():extraBytes));
        return request.build();

    }

    @Override
    public String getServerName(boolean isTestEnv) {
        // The test flag picks only the server name; getFuncName ignores it.
        return isTestEnv ? "joyyrisk_gateway_service_gn_test" : "svc_anti_codegetverify";
    }

    @Override
    public String getFuncName(boolean test) {
        return "AntiVerifySdkResultReq";
    }

    @Override
    public String getTag() {
            return TAG;
        }

    @Override
    public VerifySdkResultRsp onParseDataStream(InputStream response) throws UninitializedMessageException, IOException {
        // build() throws UninitializedMessageException if required fields are missing.
        VerifySdkResultRsp parseFrom = VerifySdkResultRsp.newBuilder().mergeFrom(response).build();
        return parseFrom;
    }

    @Override
    public VerifySdkResultRsp onParseDataBytes(byte[] responseBytes) throws UninitializedMessageException, IOException {
        VerifySdkResultRsp parseFrom = VerifySdkResultRsp.newBuilder().mergeFrom(responseBytes).build();
        return parseFrom;
    }

    @Override
    public void onWriteDataStream(VerifySdkResultReq data, OutputStream outputStream) throws IOException {
        // Written with no length prefix; the parse side reads the whole stream.
        data.writeTo(outputStream);
    }

    @Override
    public byte[] onWriteDataBytes(VerifySdkResultReq data) {
        return data.toByteArray();
    }
}
