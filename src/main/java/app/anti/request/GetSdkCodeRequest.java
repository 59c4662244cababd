/*
 * Asks the code service for an SDK code, sending only identity, timestamp and a fixed type. The
 * base class sends the message. This class picks the service names and converts the protobuf
 * messages to and from bytes or streams.
 */
package app.anti.request;

import com.google.protobuf.UninitializedMessageException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.anti.proto.sdkcode.GetSdkCodeReq;
import app.anti.proto.sdkcode.GetSdkCodeRsp;

public class GetSdkCodeRequest extends AntiRequestBase<GetSdkCodeReq, GetSdkCodeRsp> {

    public static final String TAG = "\u4573";

    public GetSdkCodeRequest(String pcid, String hdId) {
        super(pcid, hdId);
    }

    @Override
    public GetSdkCodeReq buildRequest(long timeStamp, String identity) throws UninitializedMessageException {
        GetSdkCodeReq.Builder builder = GetSdkCodeReq.newBuilder();
        // Uses the identity argument, not the inherited hdId field.
        builder.setHdId(identity);
        builder.setTimestamp(timeStamp);
        // Type is always 0 here.
        builder.setType(0);
        return builder.build();
    }

    @Override
    public String getServerName(boolean isTestEnv) {
        // In test mode this uses the same server name as GetPcidHwRequest; the production names
        // differ.
        return isTestEnv ? "joyyrisk_gateway_pcid_hw_test" : "svc_anti_codegetverify_service_hw";
    }

    @Override
    public String getFuncName(boolean test) {
        return "AntiGetSdkCodeReqHw";
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public GetSdkCodeRsp onParseDataStream(InputStream response) throws UninitializedMessageException, IOException {
        // build() throws UninitializedMessageException if required fields are missing.
        GetSdkCodeRsp parseFrom = GetSdkCodeRsp.newBuilder().mergeFrom(response).build();
        return parseFrom;
    }

    @Override
    public GetSdkCodeRsp onParseDataBytes(byte[] responseBytes) throws UninitializedMessageException, IOException {
        GetSdkCodeRsp parseFrom = GetSdkCodeRsp.newBuilder().mergeFrom(responseBytes).build();
        return parseFrom;
    }

    @Override
    public void onWriteDataStream(GetSdkCodeReq data, OutputStream outputStream) throws IOException {
        // Written without a length prefix, matching the whole-stream parse.
        data.writeTo(outputStream);
    }

    @Override
    public byte[] onWriteDataBytes(GetSdkCodeReq data) {
        return data.toByteArray();
    }
}
