// Stand-in for the YY android library's apache-style FileUtils: path splitting.
package com.yy.androidlib.util.apache;

public final class FileUtils {
    private FileUtils() {
    }

    /** The directory part of a file path, without the trailing separator ("/a/b/c.jpg" gives "/a/b"). */
    public static String getDirOfFilePath(String path) {
        int slash = path == null ? -1 : path.lastIndexOf('/');
        return slash < 0 ? "" : path.substring(0, slash);
    }

    /** The last name of a path ("/a/b" gives "b"). */
    public static String getFileName(String path) {
        int slash = path == null ? -1 : path.lastIndexOf('/');
        return path == null ? "" : path.substring(slash + 1);
    }
}
