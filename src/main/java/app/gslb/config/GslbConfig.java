package app.gslb.config;

/** Settings of the GSLB HTTP-DNS layer. */
public final class GslbConfig {

    /** The lowest level the GSLB layer logs at. */
    public static volatile int logLevel;

    private GslbConfig() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
