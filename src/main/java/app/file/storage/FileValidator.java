package app.file.storage;

import java.io.File;

/** Tells whether a path names a readable, non-empty file. */
public final class FileValidator {

    private FileValidator() {
    }

    public static boolean isValid(String path) {
        File file = new File(path);
        return file.isFile() && file.canRead() && file.length() > 0;
    }
}
