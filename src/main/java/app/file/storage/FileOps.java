package app.file.storage;

/** Small checks on file paths and strings. */
public final class FileOps {

    private FileOps() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** A path or url that is set (not null or empty). */
    public static boolean isValid(String path) {
        return !isEmpty(path);
    }

    /** Copies the file at src to dest, replacing it; false when src is missing or the copy fails. */
    public static boolean copy(String src, String dest) {
        try {
            java.nio.file.Files.copy(new java.io.File(src).toPath(), new java.io.File(dest).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (java.io.IOException | RuntimeException e) {
            return false;
        }
    }
}
