package app.protocol.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
public class RequestTypesTest {

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    // D4
    @Test
    public void timeRangeIsFramedEndBeforeBeginThenBaseFields() {
        RequestTypes.TimeRangeRequest request = new RequestTypes.TimeRangeRequest();
        request.beginTime = 1;
        request.endTime = 2;
        request.sequence = 3;
        request.setUserId("u");
        request.setToken("tk");
        byte[] expected = le(10 + 8 + 8 + 8 + 3 + 4)
                .putInt(41).putInt(112).putShort((short) 1)
                .putLong(2).putLong(1).putLong(3)
                .putShort((short) 1).put((byte) 'u')
                .putShort((short) 2).put((byte) 't').put((byte) 'k')
                .array();
        assertArrayEquals(expected, request.marshall());
        // A second marshall starts from an empty body rather than appending to the first.
        assertArrayEquals(expected, request.marshall());

        CodecPackets.SessionPacket packet = new CodecPackets.SessionPacket();
        assertEquals(1, packet.version);
        assertEquals(0, packet.extras.size());
    }

    @Test
    public void micInfoSkipsShortPayloadsAndSurvivesTruncatedOnes() {
        MicInfoMessages.MicInfoResponse response = new MicInfoMessages.MicInfoResponse();
        response.unmarshall(new byte[4]);
        response.unmarshall(new byte[14]);
        response.unmarshall(le(10 + 4 + 8 + 8 + 12).array());
    }
}
