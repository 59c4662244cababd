package app.sdk.protocol;

import java.nio.ByteBuffer;
import java.util.Arrays;

import app.sdk.base.Request;
import app.util.Request2;

/** The requests RpcBridge carries over the RPC service, and the pushes it hands back to the SDK. */
public class ServiceMessages {

    /** A call of a business uri on service svcapp_serviceId. */
    public static class RpcRequest extends Request {
        public int serviceId;
        public byte[] businessUri;
        public byte[] url;
        public long topSid;
        public long subSid;
        public long hashKey;
        public byte[] protoData;
    }

    /** Numeric broadcast groups: each id under topId, with subId. */
    public static class DigitSpec {
        public int[] ids;
        public long topId;
        public long subId;

        @Override
        public String toString() {
            return "DigitSpec(ids=" + Arrays.toString(ids) + ", topId=" + topId + ", subId=" + subId + ")";
        }
    }

    public static class SubscribeRequest extends Request {
        public DigitSpec[] digits;
    }

    public static class UnsubscribeRequest extends Request {
        public DigitSpec[] digits;
    }

    /**
     * A message received from the RPC service, handed to the SDK's svc module (4) as request type
     * eventType (3 unicast, 2 digit broadcast, 1 one-way).
     */
    public static class ForwardMessage extends Request2 {
        public final int eventType;
        public final byte[] body;
        public final String serviceName;
        public final String functionName;
        public final String seq;

        public ForwardMessage(int eventType, byte[] body, String serviceName, String functionName, String seq) {
            this.eventType = eventType;
            this.body = body;
            this.serviceName = serviceName;
            this.functionName = functionName;
            this.seq = seq;
        }

        @Override
        public int getModType() {
            return 4;
        }

        @Override
        public int getReqType() {
            return eventType;
        }

        @Override
        protected void marshall(ByteBuffer out) {
            putString(out, serviceName);
            putString(out, functionName);
            putString(out, seq);
            putBytes(out, body);
        }
    }
}
