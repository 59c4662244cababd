package app.sdk.protocol;

import java.nio.ByteBuffer;
import java.util.Arrays;

import app.util.Request2;

/** The requests RpcBridge carries over the RPC service, and the pushes it hands back to the SDK. */
public class ServiceMessages {

    /** A call of a business uri on service svcapp_serviceId, a request of the SDK's svc module (4). */
    public static class RpcRequest extends Request2 {
        public int serviceId;
        public byte[] businessUri;
        public byte[] url;
        public long topSid;
        public long subSid;
        public long hashKey;
        public byte[] protoData;

        @Override
        public int getModType() {
            return 4;
        }

        @Override
        public int getReqType() {
            return 4;
        }

        @Override
        protected void marshall(ByteBuffer out) {
            out.putInt(serviceId);
            putBytes(out, businessUri);
            putBytes(out, url);
            out.putLong(topSid);
            out.putLong(subSid);
            out.putLong(hashKey);
            putBytes(out, protoData);
        }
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

    /** Joins the numeric broadcast groups of digits: a request of the SDK's svc module (4). */
    public static class SubscribeRequest extends Request2 {
        public DigitSpec[] digits;

        @Override
        public int getModType() {
            return 4;
        }

        @Override
        public int getReqType() {
            return 5;
        }

        @Override
        protected void marshall(ByteBuffer out) {
            putDigits(out, digits);
        }
    }

    /** Leaves the numeric broadcast groups of digits. */
    public static class UnsubscribeRequest extends Request2 {
        public DigitSpec[] digits;

        @Override
        public int getModType() {
            return 4;
        }

        @Override
        public int getReqType() {
            return 6;
        }

        @Override
        protected void marshall(ByteBuffer out) {
            putDigits(out, digits);
        }
    }

    /** The count of specs, then for each its ids (count and ints), topId and subId. */
    static void putDigits(ByteBuffer out, DigitSpec[] digits) {
        out.putInt(digits == null ? 0 : digits.length);
        for (int i = 0; digits != null && i < digits.length; i++) {
            int[] ids = digits[i].ids == null ? new int[0] : digits[i].ids;
            out.putInt(ids.length);
            for (int id : ids) {
                out.putInt(id);
            }
            out.putLong(digits[i].topId);
            out.putLong(digits[i].subId);
        }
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
