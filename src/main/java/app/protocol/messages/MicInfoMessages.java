/*
 * Parses a mic-info response by running BaseResponse.unmarshall, then reading an int, two longs
 * and three ints in that fixed order.
 */
package app.protocol.messages;

import app.protocol.base.BaseResponse;
import base.log.Logger;

public class MicInfoMessages {
    public static class MicInfoResponse extends BaseResponse {

        @Override
        public void unmarshall(byte[] payload) {
            // Payloads shorter than 10 bytes skip parsing entirely, base fields included; a null
            // payload throws NullPointerException.
            if (payload.length >= 10) {
                super.unmarshall(payload);
                try {
                    // The fields are read in order but their values are not kept.
                    readInt();
                    readLong();
                    readLong();
                    readInt();
                    readInt();
                    readInt();
                } catch (Exception e) {
                    Logger.error("YYSDK", "exception on SessMicInfo.unmarshall e=%s", e.toString());
                }
            }
        }
    }
}
