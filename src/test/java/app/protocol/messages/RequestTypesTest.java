/*
 * Checks the little-endian wire layout of TimeRangeRequest, and that marshalling twice yields the
 * same bytes.
 */
package app.protocol.messages;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
public class RequestTypesTest {

    /**
     * A buffer of the exact expected size in little-endian order, so the expected bytes are
     * written field by field in framing order.
     */
    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test
    public void timeRangeIsFramedEndBeforeBeginThenBaseFields() {
        RequestTypes.TimeRangeRequest request = new RequestTypes.TimeRangeRequest();
        request.beginTime = 1;
        request.endTime = 2;
        request.sequence = 3;
        request.setUserId("u");
        request.setToken("tk");
        // The size is 10 header bytes (two ints and a short), then three longs, then each string
        // as a 2-byte length followed by its bytes: 3 bytes for "u" and 4 for "tk". endTime 2 is
        // written before beginTime 1, and sequence 3 follows them.
        byte[] expected = le(10 + 8 + 8 + 8 + 3 + 4)
                .putInt(41).putInt(112).putShort((short) 1)
                .putLong(2).putLong(1).putLong(3)
                .putShort((short) 1).put((byte) 'u')
                .putShort((short) 2).put((byte) 't').put((byte) 'k')
                .array();
        assertArrayEquals(expected, request.marshall());
        // A second marshall starts from an empty body rather than appending to the first.
        assertArrayEquals(expected, request.marshall());
    }
}
