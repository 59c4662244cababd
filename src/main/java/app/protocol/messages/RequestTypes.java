/*
 * Builds outgoing request messages. Each nested class fixes its command number in getCommand and
 * writes its public fields in marshall. Every marshall makes its own write calls first and then
 * calls super.marshall, so the chain runs subclass fields, then the BaseRequest fields sequence,
 * userId and token, then ProtocolMessage.marshall, whose result is returned. Callers fill the
 * public fields before calling marshall. Inputs are not validated, so null arrays, strings or maps
 * reach the writer calls unless a class checks them itself.
 */
package app.protocol.messages;

import android.util.SparseArray;
import android.util.SparseIntArray;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.protocol.base.ProtocolMessage;

@Deprecated
public class RequestTypes {
    /**
     * Holds the sequence number, user id and token that each request writes after its own fields.
     * It reports version 1 for every subclass here, since none overrides getVersion.
     */
    public static class BaseRequest extends ProtocolMessage {
        /**
         * Defaults to an empty string, so writeString gets a String unless a setter is passed
         * null.
         */
        public String token = "";
        public String userId = "";
        public long sequence;

        public BaseRequest() {
        }

        /**
         * Runs last in every subclass chain, after the subclass's own write calls. It writes
         * sequence, then userId, then token, and returns what ProtocolMessage.marshall builds.
         */
        @Override
        public byte[] marshall() {
            writeLong(sequence);
            writeString(userId);
            writeString(token);
            return super.marshall();
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        @Override
        public int getVersion() {
            return 1;
        }
    }

    /**
     * Command 28 with count as an int, then timestamp as a long. Every class from here through
     * DefaultZeroRequest uses command 28 and differs only in the fields it writes.
     * CountStampRequest and CountTimeRequest write the same int-then-long layout.
     */
    public static class CountTimestampRequest extends BaseRequest {
        public int count;
        public long timestamp;

        @Override
        public int getCommand() {
            return 28;
        }

        @Override
        public byte[] marshall() {
            writeInt(count);
            writeLong(timestamp);
            return super.marshall();
        }
    }

    public static class CountStampRequest extends BaseRequest {
        public int count;
        public long timestamp;

        @Override
        public int getCommand() {
            return 28;
        }

        @Override
        public byte[] marshall() {
            writeInt(count);
            writeLong(timestamp);
            return super.marshall();
        }
    }

    public static class CountTimeRequest extends BaseRequest {
        public int count;
        public long timeMillis;

        @Override
        public int getCommand() {
            return 28;
        }

        @Override
        public byte[] marshall() {
            writeInt(count);
            writeLong(timeMillis);
            return super.marshall();
        }
    }

    /**
     * Command 28 with count followed by a boolean; CountFlagRequest has the same layout.
     */
    public static class CountEnabledRequest extends BaseRequest {
        public int count;
        public boolean enabled;

        @Override
        public int getCommand() {
            return 28;
        }

        @Override
        public byte[] marshall() {
            writeInt(count);
            writeBoolean(enabled);
            return super.marshall();
        }
    }

    /**
     * Carries only count, which the constructor presets to 6; a caller can still overwrite the
     * public field before marshall. DefaultEightRequest, DefaultOneRequest and DefaultZeroRequest
     * follow the same pattern with 8, 1 and 0.
     */
    public static class DefaultSixRequest extends BaseRequest {
        public int count;

        @Deprecated
        public DefaultSixRequest() {
            this.count = 6;
        }

        @Override
        public int getCommand() {
            return 28;
        }

        @Override
        public byte[] marshall() {
            writeInt(count);
            return super.marshall();
        }
    }

    public static class CountFlagRequest extends BaseRequest {
        public int count;
        public boolean enabled;

        @Override
        public int getCommand() {
            return 28;
        }

        @Override
        public byte[] marshall() {
            writeInt(count);
            writeBoolean(enabled);
            return super.marshall();
        }
    }

    public static class DefaultEightRequest extends BaseRequest {
        public int count;

        @Deprecated
        public DefaultEightRequest() {
            this.count = 8;
        }

        @Override
        public int getCommand() {
            return 28;
        }

        @Override
        public byte[] marshall() {
            writeInt(count);
            return super.marshall();
        }
    }

    /**
     * Presets count to 11 and writes count, enabled, beginTime, endTime in that order.
     * DefaultNineRequest has the identical layout but presets 9.
     */
    public static class DefaultElevenRequest extends BaseRequest {
        public long beginTime;
        public int count;
        public boolean enabled;
        public long endTime;

        @Deprecated
        public DefaultElevenRequest() {
            this.count = 11;
        }

        @Override
        public int getCommand() {
            return 28;
        }

        @Override
        public byte[] marshall() {
            writeInt(count);
            writeBoolean(enabled);
            writeLong(beginTime);
            writeLong(endTime);
            return super.marshall();
        }
    }

    public static class DefaultNineRequest extends BaseRequest {
        public long beginTime;
        public int count;
        public boolean enabled;
        public long endTime;

        @Deprecated
        public DefaultNineRequest() {
            this.count = 9;
        }

        @Override
        public int getCommand() {
            return 28;
        }

        @Override
        public byte[] marshall() {
            writeInt(count);
            writeBoolean(enabled);
            writeLong(beginTime);
            writeLong(endTime);
            return super.marshall();
        }
    }

    /**
     * Presets count to 10. code is written between count and timeMillis, which is not the
     * declaration order.
     */
    public static class DefaultTenRequest extends BaseRequest {
        public int code;
        public int count;
        public long timeMillis;

        @Deprecated
        public DefaultTenRequest() {
            this.count = 10;
        }

        @Override
        public int getCommand() {
            return 28;
        }

        @Override
        public byte[] marshall() {
            writeInt(count);
            writeInt(code);
            writeLong(timeMillis);
            return super.marshall();
        }
    }

    /**
     * Layout is count, then enabled, then timeMillis.
     */
    public static class FlagCounterRequest extends BaseRequest {
        public int count;
        public boolean enabled;
        public long timeMillis;

        @Override
        public int getCommand() {
            return 28;
        }

        @Override
        public byte[] marshall() {
            writeInt(count);
            writeBoolean(enabled);
            writeLong(timeMillis);
            return super.marshall();
        }
    }

    /**
     * Writes a single int and nothing else before the base fields.
     */
    public static class SingleIntRequest extends BaseRequest {
        public int value;

        @Override
        public int getCommand() {
            return 28;
        }

        @Override
        public byte[] marshall() {
            writeInt(value);
            return super.marshall();
        }
    }

    /**
     * The write order is subCommand, timeMillis, count, which differs from the declaration order.
     * CounterRequest produces the same layout under the same command.
     */
    public static class TimedCounterRequest extends BaseRequest {
        public int subCommand;
        public int count;
        public long timeMillis;

        @Override
        public int getCommand() {
            return 28;
        }

        @Override
        public byte[] marshall() {
            writeInt(subCommand);
            writeLong(timeMillis);
            writeInt(count);
            return super.marshall();
        }
    }

    public static class IntPairRequest extends BaseRequest {
        public int first;
        public int second;

        @Override
        public int getCommand() {
            return 28;
        }

        @Override
        public byte[] marshall() {
            writeInt(first);
            writeInt(second);
            return super.marshall();
        }
    }

    public static class CounterRequest extends BaseRequest {
        public int count;
        public int subCommand;
        public long timeMillis;

        @Override
        public int getCommand() {
            return 28;
        }

        @Override
        public byte[] marshall() {
            writeInt(subCommand);
            writeLong(timeMillis);
            writeInt(count);
            return super.marshall();
        }
    }

    public static class DefaultOneRequest extends BaseRequest {
        public int count;

        @Deprecated
        public DefaultOneRequest() {
            this.count = 1;
        }

        @Override
        public int getCommand() {
            return 28;
        }

        @Override
        public byte[] marshall() {
            writeInt(count);
            return super.marshall();
        }
    }

    public static class DefaultZeroRequest extends BaseRequest {
        public int count;

        @Deprecated
        public DefaultZeroRequest() {
            this.count = 0;
        }

        @Override
        public int getCommand() {
            return 28;
        }

        @Override
        public byte[] marshall() {
            writeInt(count);
            return super.marshall();
        }
    }

    public static class EmptyHolder {
    }

    /**
     * Command 18 writes timeMillis, then the text encoded as UTF-16LE and passed to writeRawBytes.
     * UTF-16LE gives two bytes per UTF-16 code unit and no byte-order mark, so "ab" becomes 4
     * bytes.
     */
    public static class StringRequest extends BaseRequest {
        public String text;
        public long timeMillis;

        public StringRequest() {
        }

        @Override
        public int getCommand() {
            return 18;
        }

        @Override
        public byte[] marshall() {
            writeLong(timeMillis);
            // Every Java platform must support UTF-16LE, so the catch branch is not expected to
            // run; if it did, the text would be left out and marshalling would go on. A null text
            // throws NullPointerException, which is not caught here.
            try {
                writeRawBytes(text.getBytes("utf-16LE"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return super.marshall();
        }
    }

    /**
     * Command 19 has no fields of its own, so its bytes hold only what BaseRequest and
     * ProtocolMessage write.
     */
    public static class HeartbeatRequest extends BaseRequest {

        public HeartbeatRequest() {
        }

        @Override
        public int getCommand() {
            return 19;
        }

        @Override
        public byte[] marshall() {
            return super.marshall();
        }
    }

    /**
     * Command 113 writes timeMillis, the entry count, then a short key and a byte array for each
     * entry. blobs has no default value, so it must be set before marshall.
     */
    public static class SparseBlobsRequest extends BaseRequest {
        public SparseArray<byte[]> blobs;
        public long timeMillis;

        public SparseBlobsRequest() {
        }

        @Override
        public int getCommand() {
            return 113;
        }

        @Override
        public byte[] marshall() {
            writeLong(timeMillis);
            int count = this.blobs.size();
            writeInt(count);
            // SparseArray keeps its keys in ascending order, so entries go out sorted by key
            // whatever the insertion order was.
            for (int i = 0; i < count; i++) {
                int key = this.blobs.keyAt(i);
                // The cast keeps only the low 16 bits: key 70000 is sent as 4464, and a key such
                // as 40000 comes out as -25536.
                writeShort((short) key);
                writeBytes(this.blobs.get(key));
            }
            return super.marshall();
        }
    }

    /**
     * Command 110 writes timeMillis, the pair count, then each key and value as full ints in
     * ascending key order. values must be non-null before marshall.
     */
    public static class SparseIntRequest extends BaseRequest {
        public SparseIntArray values;
        public long timeMillis;

        @Override
        public int getCommand() {
            return 110;
        }

        @Override
        public byte[] marshall() {
            writeLong(timeMillis);
            int count = this.values.size();
            writeInt(count);
            for (int i = 0; i < count; i++) {
                int key = this.values.keyAt(i);
                int value = this.values.valueAt(i);
                writeInt(key);
                writeInt(value);
            }
            return super.marshall();
        }
    }

    /**
     * Command 114 writes timeMillis, beginTime, count, then payload through writeBytes.
     */
    public static class NumberBlobRequest extends BaseRequest {
        public long beginTime;
        public byte[] payload;
        public int count;
        public long timeMillis;

        public NumberBlobRequest() {
        }

        @Override
        public int getCommand() {
            return 114;
        }

        @Override
        public byte[] marshall() {
            writeLong(timeMillis);
            writeLong(beginTime);
            writeInt(count);
            writeBytes(payload);
            return super.marshall();
        }
    }

    /**
     * Inherits every field and the write order of NumberBlobRequest; only the command number 115
     * differs.
     */
    public static class PingRequest extends NumberBlobRequest {

        @Override
        public int getCommand() {
            return 115;
        }

        @Override
        public byte[] marshall() {
            return super.marshall();
        }
    }

    /**
     * Command 116 writes timeMillis, enabled, endTime, payload. TimeBytesFlagRequest writes the
     * same sequence under command 124.
     */
    public static class TimedBlobRequest extends BaseRequest {
        public boolean enabled;
        public byte[] payload;
        public long endTime;
        public long timeMillis;

        public TimedBlobRequest() {
        }

        @Override
        public int getCommand() {
            return 116;
        }

        @Override
        public byte[] marshall() {
            writeLong(timeMillis);
            writeBoolean(enabled);
            writeLong(endTime);
            writeBytes(payload);
            return super.marshall();
        }
    }

    /**
     * Command 117 writes id first, then code, then timestamp through writeLongBigEndian rather
     * than writeLong, then payload.
     */
    public static class IntBytesRequest extends BaseRequest {
        public int code;
        public byte[] payload;
        public long timestamp;
        public int id;

        public IntBytesRequest() {
        }

        @Override
        public int getCommand() {
            return 117;
        }

        @Override
        public byte[] marshall() {
            writeInt(id);
            writeInt(code);
            writeLongBigEndian(timestamp);
            writeBytes(payload);
            return super.marshall();
        }
    }

    public static class TimeBytesFlagRequest extends BaseRequest {
        public boolean enabled;
        public byte[] payload;
        public long endTime;
        public long timeMillis;

        public TimeBytesFlagRequest() {
        }

        @Override
        public int getCommand() {
            return 124;
        }

        @Override
        public byte[] marshall() {
            writeLong(timeMillis);
            writeBoolean(enabled);
            writeLong(endTime);
            writeBytes(payload);
            return super.marshall();
        }
    }

    /**
     * Command 125 carries one long. TimeOnlyRequest (119), TimeRequest7 (7), TimeRequest (131) and
     * TimestampRequest (14) have the same one-long body and differ only in command number.
     */
    public static class ClockRequest extends BaseRequest {
        public long timeMillis;

        public ClockRequest() {
        }

        @Override
        public int getCommand() {
            return 125;
        }

        @Override
        public byte[] marshall() {
            writeLong(timeMillis);
            return super.marshall();
        }
    }

    /**
     * Command 29 writes the boolean before code, the reverse of the declaration order.
     */
    public static class IntFlagRequest extends BaseRequest {
        public int code;
        public boolean enabled;

        public IntFlagRequest() {
        }

        @Override
        public int getCommand() {
            return 29;
        }

        @Override
        public byte[] marshall() {
            writeBoolean(enabled);
            writeInt(code);
            return super.marshall();
        }
    }

    /**
     * Command 30 writes an int count, then each value as a long.
     */
    public static class LongListRequest extends BaseRequest {
        public ArrayList<Long> values;

        public LongListRequest() {
        }

        @Override
        public int getCommand() {
            return 30;
        }

        @Override
        public byte[] marshall() {
            // A null list is sent as count 0, so null and empty lists give the same bytes. A null
            // element inside the list throws NullPointerException when it is unboxed.
            if (this.values == null) {
                writeInt(0);
            } else {
                writeInt(this.values.size());
                for (Long value : this.values) {
                    writeLong(value.longValue());
                }
            }
            return super.marshall();
        }
    }

    /**
     * Command 31 writes enabled, then ids through writeLongArray, then payload through
     * writeRawBytes.
     */
    public static class LongArrayFlagRequest extends BaseRequest {
        public long[] ids;
        public byte[] payload;
        public boolean enabled;

        public LongArrayFlagRequest() {
        }

        @Override
        public int getCommand() {
            return 31;
        }

        @Override
        public byte[] marshall() {
            writeBoolean(enabled);
            writeLongArray(ids);
            writeRawBytes(payload);
            return super.marshall();
        }
    }

    /**
     * Command 32 writes ids, beginTime, enabled, endTime, payload.
     */
    public static class ArrayBlobRequest extends BaseRequest {
        public long beginTime;
        public long endTime;
        public boolean enabled;
        public byte[] payload;
        public long[] ids;

        public ArrayBlobRequest() {
        }

        @Override
        public int getCommand() {
            return 32;
        }

        @Override
        public byte[] marshall() {
            writeLongArray(ids);
            // Both times are narrowed to int and keep only their low 32 bits: 4294967301 (2^32 +
            // 5) is sent as 5.
            writeInt((int) beginTime);
            writeBoolean(enabled);
            writeInt((int) endTime);
            writeBytes(payload);
            return super.marshall();
        }
    }

    /**
     * Command 33 writes count, then the map size and each key and value as strings.
     */
    public static class StringMapRequest extends BaseRequest {
        public int count;
        public HashMap<String, String> map;

        public StringMapRequest() {
        }

        @Override
        public int getCommand() {
            return 33;
        }

        @Override
        public byte[] marshall() {
            writeInt(count);
            // When map is null, neither a size nor any entries are written, and the message goes
            // straight from count to the base fields. HashMap iteration order is unspecified, so
            // entry order in the output is not fixed.
            if (map != null) {
                writeInt(map.size());
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    writeString(key);
                    writeString(value);
                }
            }
            return super.marshall();
        }
    }

    /**
     * Command 111 writes name, enabled, count, then payload through writeRawBytes.
     */
    public static class NamedBlobRequest extends BaseRequest {
        public boolean enabled;
        public byte[] payload;
        public int count;
        public String name;

        public NamedBlobRequest() {
        }

        @Override
        public int getCommand() {
            return 111;
        }

        @Override
        public byte[] marshall() {
            writeString(name);
            writeBoolean(enabled);
            writeInt(count);
            writeRawBytes(payload);
            return super.marshall();
        }
    }

    /**
     * Command 112 writes endTime before beginTime, the reverse of their declaration order.
     */
    public static class TimeRangeRequest extends BaseRequest {
        public long beginTime;
        public long endTime;

        public TimeRangeRequest() {
        }

        @Override
        public int getCommand() {
            return 112;
        }

        @Override
        public byte[] marshall() {
            writeLong(endTime);
            writeLong(beginTime);
            return super.marshall();
        }
    }

    /**
     * Command 8 writes the name as UTF-16LE bytes through writeBytes, where StringRequest uses
     * writeRawBytes. A null name throws NullPointerException.
     */
    public static class NameRequest extends BaseRequest {
        public String name;

        public NameRequest() {
        }

        @Override
        public int getCommand() {
            return 8;
        }

        @Override
        public byte[] marshall() {
            try {
                writeBytes(name.getBytes("utf-16LE"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return super.marshall();
        }
    }

    /**
     * Command 12 carries only ids, written through writeLongArray.
     */
    public static class LongArrayOnlyRequest extends BaseRequest {
        public long[] ids;

        public LongArrayOnlyRequest() {
        }

        @Override
        public int getCommand() {
            return 12;
        }

        @Override
        public byte[] marshall() {
            writeLongArray(ids);
            return super.marshall();
        }
    }

    /**
     * Command 11 writes count separately from values; nothing here checks that count matches
     * values.length.
     */
    public static class IntArrayRequest extends BaseRequest {
        public int count;
        public int[] values;

        public IntArrayRequest() {
        }

        @Override
        public int getCommand() {
            return 11;
        }

        @Override
        public byte[] marshall() {
            writeInt(count);
            writeIntArray(values);
            return super.marshall();
        }
    }

    /**
     * Command 130 writes ids, then beginTime and endTime, each narrowed to its low 32 bits as an
     * int.
     */
    public static class LongArrayRequest extends BaseRequest {
        public long beginTime;
        public long endTime;
        public long[] ids;

        public LongArrayRequest() {
        }

        @Override
        public int getCommand() {
            return 130;
        }

        @Override
        public byte[] marshall() {
            writeLongArray(ids);
            writeInt((int) beginTime);
            writeInt((int) endTime);
            return super.marshall();
        }
    }

    /**
     * Command 107 writes both times through writeLongBigEndian, then enabled.
     */
    public static class TimePairFlagRequest extends BaseRequest {
        public long beginTime;
        public long endTime;
        public boolean enabled;

        public TimePairFlagRequest() {
        }

        @Override
        public int getCommand() {
            return 107;
        }

        @Override
        public byte[] marshall() {
            writeLongBigEndian(beginTime);
            writeLongBigEndian(endTime);
            writeBoolean(enabled);
            return super.marshall();
        }
    }

    /**
     * Command 16 writes timeMillis, then first, then second.
     */
    public static class TimedPairRequest extends BaseRequest {
        public int first;
        public int second;
        public long timeMillis;

        public TimedPairRequest() {
        }

        @Override
        public int getCommand() {
            return 16;
        }

        @Override
        public byte[] marshall() {
            writeLong(timeMillis);
            writeInt(first);
            writeInt(second);
            return super.marshall();
        }
    }

    /**
     * Command 10 puts timeMillis between the two ints, where TimedPairRequest writes it first.
     */
    public static class TimedTripleRequest extends BaseRequest {
        public int first;
        public int second;
        public long timeMillis;

        public TimedTripleRequest() {
        }

        @Override
        public int getCommand() {
            return 10;
        }

        @Override
        public byte[] marshall() {
            writeInt(first);
            writeLong(timeMillis);
            writeInt(second);
            return super.marshall();
        }
    }

    /**
     * Command 17 writes ids, then enabled, then shorts through writeShortArray.
     */
    public static class ShortArrayRequest extends BaseRequest {
        public boolean enabled;
        public long[] ids;
        public short[] shorts;

        public ShortArrayRequest() {
        }

        @Override
        public int getCommand() {
            return 17;
        }

        @Override
        public byte[] marshall() {
            writeLongArray(ids);
            writeBoolean(enabled);
            writeShortArray(shorts);
            return super.marshall();
        }
    }

    /**
     * Command 132 writes an int item count, then two longs per item through writeLongBigEndian,
     * then enabled.
     */
    public static class TaggedArrayRequest extends BaseRequest {
        public boolean enabled;
        public TimeSpan[] items;

        public TaggedArrayRequest() {
        }

        @Override
        public int getCommand() {
            return 132;
        }

        @Override
        public byte[] marshall() {
            // A null array is sent as length 0, the same as an empty one.
            int length = this.items != null ? this.items.length : 0;
            writeInt(length);
            for (int i = 0; i < length; i++) {
                // A missing entry is written as two zero values.
                if (this.items[i] == null) {
                    writeLongBigEndian(0);
                    writeLongBigEndian(0);
                } else {
                    writeLongBigEndian(this.items[i].beginTime);
                    writeLongBigEndian(this.items[i].endTime);
                }
            }
            writeBoolean(enabled);
            return super.marshall();
        }
    }

    /**
     * Pair of longs used as one element of TaggedArrayRequest.items.
     */
    public static class TimeSpan {
        public long beginTime;
        public long endTime;

        public TimeSpan() {
        }
    }

    /**
     * Command 122 writes sessionId narrowed to int, then enabled, then payload.
     */
    public static class BytesFlagRequest extends BaseRequest {
        public boolean enabled;
        public byte[] payload;
        public long sessionId;

        public BytesFlagRequest() {
        }

        @Override
        public int getCommand() {
            return 122;
        }

        @Override
        public byte[] marshall() {
            writeInt((int) sessionId);
            writeBoolean(enabled);
            writeBytes(payload);
            return super.marshall();
        }
    }

    /**
     * Command 104 carries only values, written through writeIntArray.
     */
    public static class IntArrayOnlyRequest extends BaseRequest {
        public int[] values;

        public IntArrayOnlyRequest() {
        }

        @Override
        public int getCommand() {
            return 104;
        }

        @Override
        public byte[] marshall() {
            writeIntArray(values);
            return super.marshall();
        }
    }

    /**
     * Command 121 writes timeMillis, enabled, payload.
     */
    public static class TimeBytesRequest extends BaseRequest {
        public boolean enabled;
        public byte[] payload;
        public long timeMillis;

        public TimeBytesRequest() {
        }

        @Override
        public int getCommand() {
            return 121;
        }

        @Override
        public byte[] marshall() {
            writeLong(timeMillis);
            writeBoolean(enabled);
            writeBytes(payload);
            return super.marshall();
        }
    }

    /**
     * Command 120 writes timeMillis, beginTime, count, flags. FlagRequest extends this class and
     * writes its boolean before these.
     */
    public static class TimeCountRequest extends BaseRequest {
        public long beginTime;
        public int count;
        public int flags;
        public long timeMillis;

        public TimeCountRequest() {
        }

        @Override
        public int getCommand() {
            return 120;
        }

        @Override
        public byte[] marshall() {
            writeLong(timeMillis);
            writeLong(beginTime);
            writeInt(count);
            writeInt(flags);
            return super.marshall();
        }
    }

    /**
     * Command 126 writes timeMillis, then code.
     */
    public static class TimeCodeRequest extends BaseRequest {
        public int code;
        public long timeMillis;

        public TimeCodeRequest() {
        }

        @Override
        public int getCommand() {
            return 126;
        }

        @Override
        public byte[] marshall() {
            writeLong(timeMillis);
            writeInt(code);
            return super.marshall();
        }
    }

    public static class TimeOnlyRequest extends BaseRequest {
        public long timeMillis;

        public TimeOnlyRequest() {
        }

        @Override
        public int getCommand() {
            return 119;
        }

        @Override
        public byte[] marshall() {
            writeLong(timeMillis);
            return super.marshall();
        }
    }

    /**
     * Command 118 writes its seven fields in an order unrelated to their declaration: header,
     * flagA, flagB, body, timestamp, count, status.
     */
    public static class ProfileBlobRequest extends BaseRequest {
        public byte[] body;
        public int count;
        public int status;
        public boolean flagA;
        public boolean flagB;
        public byte[] header;
        public long timestamp;

        public ProfileBlobRequest() {
        }

        @Override
        public int getCommand() {
            return 118;
        }

        @Override
        public byte[] marshall() {
            writeBytes(header);
            writeBoolean(flagA);
            writeBoolean(flagB);
            writeBytes(body);
            writeLong(timestamp);
            writeInt(count);
            writeInt(status);
            return super.marshall();
        }
    }

    /**
     * ProbeRequest4, ProbeRequest5 and ProbeRequest15 (commands 4, 5 and 15) carry no fields of
     * their own.
     */
    public static class ProbeRequest4 extends BaseRequest {

        @Override
        public int getCommand() {
            return 4;
        }

        @Override
        public byte[] marshall() {
            return super.marshall();
        }
    }

    public static class ProbeRequest5 extends BaseRequest {

        @Override
        public int getCommand() {
            return 5;
        }

        @Override
        public byte[] marshall() {
            return super.marshall();
        }
    }

    /**
     * Command 2 writes timeMillis, then payload.
     */
    public static class PayloadRequest extends BaseRequest {
        public byte[] payload;
        public long timeMillis;

        public PayloadRequest() {
        }

        @Override
        public int getCommand() {
            return 2;
        }

        @Override
        public byte[] marshall() {
            writeLong(timeMillis);
            writeBytes(payload);
            return super.marshall();
        }
    }

    public static class TimeRequest7 extends BaseRequest {
        public long timeMillis;

        public TimeRequest7() {
        }

        @Override
        public int getCommand() {
            return 7;
        }

        @Override
        public byte[] marshall() {
            writeLong(timeMillis);
            return super.marshall();
        }
    }

    public static class TimeRequest extends BaseRequest {
        public long timeMillis;

        @Override
        public int getCommand() {
            return 131;
        }

        @Override
        public byte[] marshall() {
            writeLong(this.timeMillis);
            return super.marshall();
        }
    }

    /**
     * Overrides command 120 with 128. It writes enabled and then runs TimeCountRequest.marshall,
     * so the body is enabled, timeMillis, beginTime, count, flags, then the base fields.
     */
    public static class FlagRequest extends TimeCountRequest {
        public boolean enabled;

        @Override
        public int getCommand() {
            return 128;
        }

        @Override
        public byte[] marshall() {
            writeBoolean(this.enabled);
            return super.marshall();
        }
    }

    public static class TimestampRequest extends BaseRequest {
        public long timestamp;

        public TimestampRequest() {
        }

        @Override
        public int getCommand() {
            return 14;
        }

        @Override
        public byte[] marshall() {
            writeLong(timestamp);
            return super.marshall();
        }
    }

    public static class ProbeRequest15 extends BaseRequest {

        @Override
        public int getCommand() {
            return 15;
        }

        @Override
        public byte[] marshall() {
            return super.marshall();
        }
    }

    /**
     * Command 129 writes sessionId, beginTime and endTime, each narrowed to int, then enabled.
     */
    public static class RangeFlagRequest extends BaseRequest {
        public long beginTime;
        public boolean enabled;
        public long endTime;
        public long sessionId;

        public RangeFlagRequest() {
        }

        @Override
        public int getCommand() {
            return 129;
        }

        @Override
        public byte[] marshall() {
            writeInt((int) sessionId);
            writeInt((int) beginTime);
            writeInt((int) endTime);
            writeBoolean(enabled);
            return super.marshall();
        }
    }

    /**
     * Command 3 has no body of its own; its only input is the sequence passed to the constructor,
     * which BaseRequest writes.
     */
    public static class SequenceRequest extends BaseRequest {
        public SequenceRequest(long sequence) {
            this.sequence = sequence;
        }

        @Override
        public int getCommand() {
            return 3;
        }

        @Override
        public byte[] marshall() {
            return super.marshall();
        }
    }

    /**
     * Command 1 writes timeMillis, sessionId, flags, the blob count, then each key as an int with
     * its byte array, in ascending key order. Unlike SparseBlobsRequest, the key is written as a
     * full int. blobs starts as an empty array, so marshall works even if putBlob is never called.
     */
    public static class SessionDataRequest extends BaseRequest {
        public SparseArray<byte[]> blobs = new SparseArray<>();
        public int flags = 0;
        public long sessionId;
        public long timeMillis;

        /**
         * flags keeps its initial 0 when this shorter constructor is used.
         */
        public SessionDataRequest(long sequence, long timeMillis, long sessionId) {
            this.sequence = sequence;
            this.timeMillis = timeMillis;
            this.sessionId = sessionId;
        }

        public SessionDataRequest(long sequence, long timeMillis, long sessionId, int flags) {
            this.sequence = sequence;
            this.timeMillis = timeMillis;
            this.sessionId = sessionId;
            this.flags = flags;
        }

        /**
         * Null data is ignored, not stored. Putting the same code twice keeps only the last array,
         * since SparseArray.put replaces an existing key.
         */
        public void putBlob(int code, byte[] data) {
            if (data != null) {
                this.blobs.put(code, data);
            }
        }

        @Override
        public int getCommand() {
            return 1;
        }

        @Override
        public byte[] marshall() {
            writeLong(this.timeMillis);
            writeLong(this.sessionId);
            writeInt(this.flags);
            int count = this.blobs.size();
            writeInt(count);
            for (int i = 0; i < count; i++) {
                int key = this.blobs.keyAt(i);
                writeInt(key);
                writeBytes(this.blobs.get(key));
            }
            return super.marshall();
        }
    }

    /**
     * Command 127 writes sessionId narrowed to int, so only its low 32 bits are sent.
     */
    public static class SessionIdRequest extends BaseRequest {
        public long sessionId;

        public SessionIdRequest() {
        }

        @Override
        public int getCommand() {
            return 127;
        }

        @Override
        public byte[] marshall() {
            writeInt((int) sessionId);
            return super.marshall();
        }
    }

    public static class EmptyMarker {
    }
}
