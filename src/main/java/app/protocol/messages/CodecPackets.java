/*
 * Plain data holders: three empty types, SparseHolder whose constructor builds and drops a
 * SparseArray, and SessionPacket, a mutable bundle of byte arrays, ids, a version and extra byte
 * arrays keyed by int.
 */
package app.protocol.messages;

import android.util.SparseArray;

public class CodecPackets {
    public static class EmptyHeader {
    }

    public static class EmptyFooter {
    }

    public static class EmptyPacket {
    }

    public static class SparseHolder {
        public SparseHolder() {
            // The map is allocated but not kept.
            new SparseArray<>();
        }
    }

    public static class SessionPacket {
        public long createdAt;
        public SparseArray<byte[]> extras;
        public byte[] iv;
        public byte[] key;
        public byte[] nonce;
        public byte[] signature;
        public long sessionId;
        public int version;

        /**
         * Starts at version 1 with an empty extras map; key, iv and signature keep their null
         * defaults.
         */
        public SessionPacket() {
            this.version = 1;
            this.extras = new SparseArray<>();
            this.createdAt = 0;
            this.nonce = null;
        }
    }
}
