package app.animation.player.engine.util;

/**
 * Parses attribute text, giving the fallback when the text is null or not a number.
 */
public class ValueParser {

    public static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    public static float parseFloat(String value, float fallback) {
        try {
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    /** "true" and "false" in any case; other text gives the fallback. */
    public static boolean parseBoolean(String value, boolean fallback) {
        if (value == null) {
            return fallback;
        }
        String v = value.trim();
        if (v.equalsIgnoreCase("true")) {
            return true;
        }
        if (v.equalsIgnoreCase("false")) {
            return false;
        }
        return fallback;
    }
}
