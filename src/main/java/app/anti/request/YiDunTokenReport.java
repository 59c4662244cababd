/*
 * Reports a token from an IToken provider to the token service, together with app and device
 * details. The constructor stores every value. buildRequest puts them into a YiDunReport.Request
 * with a fresh trace id and a JSON string of ids and metadata. The base class sends it and uses
 * the parse and write methods here for protobuf conversion.
 */
package app.anti.request;

import com.google.protobuf.ByteString;
import com.google.protobuf.UninitializedMessageException;
import com.platform.riskcontrol.sdk.core.anti.proto.yidun.YiDunReport;
import com.platform.riskcontrol.sdk.core.common.IToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import base.log.Logger;

public class YiDunTokenReport extends AntiRequestBase<YiDunReport.Request, YiDunReport.Response>
{
  /**
   * Sent as a decimal string, for example 42 becomes "42"; it is used in place of the timestamp
   * argument of buildRequest.
   */
  public long timestamp;
  public long initTime;

  public String subAppId;

  public String deviceId;

  /**
   * Goes into the JSON as "pcid", while the inherited pcid fills the message's own pcid field.
   */
  public String pcid2;

  /**
   * Asked for a new token on each buildRequest call; if it is null, buildRequest throws and the
   * base class reports code 20900.
   */
  public IToken token;

  public String reportType;

  /**
   * Must not be null; its bytes in the default charset go into the message.
   */
  public String extraData;

  public int index;

  @Override
  public String getServerName(boolean isTestEnv)
  {
    String serviceName;
    if (isTestEnv) {
      serviceName = "svc_yidun_token_service_test";
    }
    else {
      serviceName = "svc_yidun_token_service";
    }
    return serviceName;
  }

  @Override
  public String getTag() {
    return "Anti-YidunRisk";
  }

  @Override
  public String getFuncName(boolean isTestEnv) {
    return "uploadYiDunToken";
  }


  public YiDunTokenReport(String pcid, String subAppId, String deviceId, String pcid2, String hdId, long timestamp, long initTime, int index, IToken token, String reportType, String extraData) {
    super(pcid, hdId);

    this.timestamp = timestamp;
    this.initTime = initTime;

    this.subAppId = subAppId;
    this.deviceId = deviceId;
    this.pcid2 = pcid2;

    this.token = token;
    this.reportType = reportType;
    this.index = index;
    this.extraData = extraData;
  }

  @Override
  public YiDunReport.Request buildRequest(long reqTimeStamp, String identity) throws UninitializedMessageException, JSONException
  {
    // Each build gets a new random trace id, logged with index so a report can be matched in the
    // logs.
    String traceId = UUID.randomUUID().toString();
    Logger.info(this.getTag(), "traceId:" + traceId + ", index:" + this.index);

    JSONObject jsonData = new JSONObject();

    jsonData.put("subappid",this.subAppId);
    jsonData.put("pcid",this.pcid2);
    // This class ignores the identity argument; the JSON hdid comes from the inherited hdId field.
    jsonData.put("hdid",this.hdId);
    jsonData.put("deviceid",this.deviceId);
    // inittime and index are stored as JSON numbers; sdkver and termType are fixed strings.
    jsonData.put("inittime",this.initTime);
    jsonData.put("index",this.index);
    jsonData.put("sdkver", "2.0.12.2");
    jsonData.put("termType","android");

    YiDunReport.Request.Builder builder = YiDunReport.Request.newBuilder();
    builder.setPcid(this.pcid);
    builder.setTimestamp(String.valueOf(this.timestamp));
    // The token text is encoded as UTF-8.
    builder.setToken(ByteString.copyFromUtf8(this.token.onUpdateToken()));
    builder.setReportType(this.reportType);
    // Uses the default charset, unlike the token's explicit UTF-8; a null extraData throws here
    // and becomes code 20900.
    builder.setExtraData(ByteString.copyFrom(this.extraData.getBytes()));
    builder.setTraceId(traceId);
    builder.setJsonData(jsonData.toString());

    return builder.build();
  }

  @Override
  public YiDunReport.Response onParseDataStream(InputStream response) throws UninitializedMessageException, IOException {
    // build() throws UninitializedMessageException when required fields are missing.
    YiDunReport.Response parseFrom = YiDunReport.Response.newBuilder().mergeFrom(response).build();
    return parseFrom;
  }

  @Override
  public void onWriteDataStream(YiDunReport.Request data, OutputStream outputStream) throws IOException {
    // No length prefix is written, matching the whole-stream parse.
    data.writeTo(outputStream);
  }

  @Override
  public YiDunReport.Response onParseDataBytes(byte[] responseBytes) throws UninitializedMessageException, IOException {
    YiDunReport.Response parseFrom = YiDunReport.Response.newBuilder().mergeFrom(responseBytes).build();
    return parseFrom;
  }

  @Override
  public byte[] onWriteDataBytes(YiDunReport.Request data) {
    return data.toByteArray();
  }
}
