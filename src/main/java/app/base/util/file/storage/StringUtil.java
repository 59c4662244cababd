package app.base.util.file.storage;

/** String checks. */
public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
