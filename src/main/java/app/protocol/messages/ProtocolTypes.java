package app.protocol.messages;

/** Protocol value types. */
public class ProtocolTypes {

    /** A server access point, "ip" and "port" as configured. */
    public static class ApAddress {
        public final String ip;
        public final String port;

        public ApAddress(String ip, String port) {
            this.ip = ip;
            this.port = port;
        }
    }
}
