/*
 * Resolves the app's storage directories under one root and offers helpers to create, delete, copy
 * and unzip files there. Every path constant is built from getStorageRoot() when the class
 * initializes. The directory getters create their folder with ensureDir or createDir before
 * returning its path. The string helpers (getBaseName, getParentPath, getFileName) only split on
 * the last separator and never touch the disk. unzip and copyFile open their source through
 * Api29CompatUtil with the context held by AppContextHolder, and every failure is reported through
 * Logger under LOG_TAG.
 */
package app.file.storage;

import android.content.Context;

import app.context.AppContextHolder;
import com.duowan.makefriends.framework.util.FP;
import com.yalantis.ucrop.util.Api29CompatUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Cache;
import okhttp3.HttpUrl;

import base.log.Logger;
import base.util.file.dir.DirResolver;
import app.util.executor.BackgroundExecutor;

/**
 * 文件相关工具类
 */
public abstract class FileStorageUtils {
    /**
     * Every path constant calls getStorageRoot() while the class loads, so AppContextHolder must already
     * hold the application before this class is first touched.
     */
    public static final String TEMP_DIR = getStorageRoot() + "/temp/";
    public static final String IMAGE_DIR = getStorageRoot() + "/image/";
    public static final String MUSIC_DIR = getStorageRoot() + "/music/";
    //唤唤缓存
    public static final String XUNHUAN_CACHE_DIR = getStorageRoot() + "/xunhuan_cache/";

    public final static String NIGHT_TEASE_LIST_AUDIO_DIR = getStorageRoot() + "/night_tease_list_audio/";

    public static final String TOPIC_DIR = getStorageRoot() + "/topic/";

    public static final String EMOTION_DIR = getStorageRoot() + "/emotion/";

    public final static String EFFECT_DIR = getStorageRoot() + "/effect/";
    public static final String APP_THEME_DIR = getStorageRoot() + "/apptheme/";
    /*深夜撩拨普通语音聊天文件根目录*/
    public static final String NIGHT_TEASE_VOICE_DIR = getStorageRoot() + "/night_tease_voice/";
    /**
     * Only getHttpCacheFilePath reads this; the file name under it comes from the OkHttp cache key
     * of a URL.
     */
    public static final String HTTP_CACHE_DIR = getStorageRoot() + "/httpcache/";

    public static final String MAIN_TAB_CONFIG_DIR = getStorageRoot() + "/maintabconfig/";

    /**
     * Tag passed to every Logger call in this class; it is public and not final, so reassigning it
     * changes the tag of all later logs.
     */
    public static String LOG_TAG = "BasicFileUtils";

    public static String getLogTag(){
        return LOG_TAG;
    }

    static {
        // 以下目录路径在此处未被使用
        String voiceDir = getStorageRoot() + "/voice/";
        String musicTempDir = getStorageRoot() + "/music/temp/";
        String chatReportCacheDir = getStorageRoot() + "/temp/chat_report/";
        String pkDir = getStorageRoot() + "/PK/";
        String randomMatchVoiceDir = getStorageRoot() + "/random_match_voice/";
        // Runs once during class initialization, after all the path constants above have been
        // assigned, since static initializers run in source order.
        BackgroundExecutor.prepare("xunhuan_file");
    }

    public static String getImageDir() {
        return IMAGE_DIR;
    }

    public static String getTempDir() {
        return TEMP_DIR;
    }

    /**
     * Walks the tree depth first and deletes each regular file it finds; a directory entry is only
     * descended into, and a missing path does nothing.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isFile()) {
                fileOrDirectory.delete();
            } else if (fileOrDirectory.isDirectory()) {
                for (File child : fileOrDirectory.listFiles()) {
                    deleteRecursive(child);
                }
            }
        }
    }

    /**
     * Removes the path only when it names an existing regular file, so a directory path is left
     * untouched; any exception is logged rather than thrown.
     */
    public static void removeFile(String filePath) {
        if (!FP.isEmptyText(filePath)) {
            try {
                File file = new File(filePath);
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
            } catch (Exception e) {
                Logger.error(LOG_TAG, "->removeFile", e);
            }
        }
    }

    public static String getMainTabZipDir(){
        // MAIN_TAB_CONFIG_DIR already ends in "/", so this yields ".../maintabconfig/zip/".
        File file = new File(MAIN_TAB_CONFIG_DIR + "zip"+ File.separator);
        ensureDir(file);
        // File drops the trailing separator, so the returned path ends in "zip" and callers must
        // add File.separator before a child name.
        return file.getPath();
    }

    public static String getMainTabUnzipDir(){
        File file = new File(MAIN_TAB_CONFIG_DIR + "unzip"+ File.separator);
        ensureDir(file);
        return file.getPath();
    }

    public static String getEffectZipDir(){
        File file = new File(EFFECT_DIR + "zip"+ File.separator);
        ensureDir(file);
        return file.getPath();
    }

    public static String getEffectUnzipDir(){
        File file = new File(EFFECT_DIR + "unzip"+ File.separator);
        ensureDir(file);
        return file.getPath();
    }

    public static String getBaseName(String path) {
        if (path != null) {
            // Takes everything after the last separator: "/sdcard/a/b.png" gives "b.png", and a
            // path with no separator gives lastIndexOf -1 + 1 = 0, so the whole string comes back.
            return path.substring(path.lastIndexOf(File.separator) + 1);
        }
        return null;
    }

    public static String getFileExtension(String filePath) {
        String name = getBaseName(filePath);
        // The path must not be null here, because getBaseName returns null for it and this call
        // needs a string.
        int index = name.lastIndexOf('.');
        if (index != -1) {
            // The returned extension keeps its dot and covers only the last suffix: "x/a.tar.gz"
            // gives ".gz"; a name with no dot gives null.
            return name.substring(index);
        }
        return null;
    }

    /**
     * Returns true whenever the path already exists, even if it exists as a regular file rather
     * than a directory; false only when mkdirs fails.
     */
    public static boolean ensureDir(File dir) {
        if(!dir.exists()){
            if(!dir.mkdirs()){
                Logger.warn(LOG_TAG, "->createDir fail");
                return false;
            }
        }
        return true;
    }

    public static boolean createDir(String dir) {
        File file = new File(dir);
        if(!file.exists()){
            if(!file.mkdirs()){
                Logger.warn(LOG_TAG, "->createDir fail");
                return false;
            }
        }
        return true;
    }

    /**
     * 创建文件夹
     *
     * @param dir 目录
     * @return 是否创建成功
     */
    public static boolean createDirOptionalNoMedia(String dir, boolean nomedia) {
        // A path that already exists passes this check without being created again.
        if (!createDir(dir)) {
            return false;
        }
        if (nomedia) {
            File nomediafile = new File(dir, ".nomedia");
            try {
                // createNewFile returns false when the marker already exists, and that case is
                // still treated as success; only an IOException makes the method return false.
                nomediafile.createNewFile();
            } catch (IOException e) {
                Logger.error(LOG_TAG, "->createDir", e);
                return false;
            }
        }
        return true;
    }

    public static String getXunhuanCacheDir(){
        String dir = XUNHUAN_CACHE_DIR;
        // The result of createDir is ignored, so the path is returned even if the directory could
        // not be made.
        createDir(dir);
        return dir;
    }

    public static String getEmotionFolder(){
        File emotionDir = new File(EMOTION_DIR);
        ensureDir(emotionDir);
        // The .nomedia marker is recreated on every call, and a failure is only logged; the folder
        // path is returned either way.
        File file = new File(emotionDir, ".nomedia");
        try {
            file.createNewFile();
        } catch (IOException e) {
            Logger.error(LOG_TAG, "getEmotionFolder ", e);
        }
        return emotionDir.getPath();
    }

    public static String getEmotionUnzipDir() {
        // getEmotionFolder returns a path without a trailing separator, which is why one is
        // inserted before "unzip".
        File file = new File(getEmotionFolder() + File.separator + "unzip" + File.separator);
        ensureDir(file);
        return file.getPath();
    }

    /**
     * 判断文件存在且非空
     *
     * @param filePath
     * @return Returns true, if the file is exist.
     */
    public static boolean isFileExisted(String filePath) {
        // Null or empty text counts as not existing, without touching the disk.
        if (FP.isEmptyText(filePath)) {
            return false;
        }
        try {
            File file = new File(filePath);
            // A zero-length file is reported as absent, so a truncated or placeholder file reads
            // the same as a missing one.
            return (file.exists() && file.length() > 0);
        } catch (Exception e) {
            Logger.error(LOG_TAG, "->isFileExisted", e);
            return false;
        }
    }

    public static String getUnzipSubDir(String fileName) {
        // fileName becomes one subfolder of the emotion unzip directory, which is created if
        // needed before its path is returned.
        File file = new File(getEmotionUnzipDir() + File.separator + fileName + File.separator);
        ensureDir(file);
        return file.getPath();
    }

    public static void deletePath(String filePath) {
        File path = new File(filePath);
        deleteFileOrDir(path);
    }

    public static void deleteFileOrDir(File path) {
        if (!path.exists()) {
            return;
        }
        if (path.isDirectory()) {
            File[] listed = path.listFiles();
            // listFiles returns null when the directory cannot be read, and that case is treated
            // as having no children.
            File[] files = listed == null ? new File[0] : listed;
            for (File f : files) {
                deleteFileOrDir(f);
            }
        } else {
            path.delete();
        }
    }

    /**
     * 从申请的缓存目录中获得一个file对象
     *
     * @param context  上下文
     * @param fileName 文件名
     * @return 返回该文件
     */
    public static File getAppFile(Context context, String fileName) {
        // getTempDir() already ends in "/", so this builds ".../temp//name"; File collapses the
        // doubled separator.
        File file = new File(getTempDir() + File.separator + fileName);
        return file;
    }

    /**
     * 把某一个文件拷贝到缓存文件下
     *
     * @param context 上下文
     * @param path    源文件
     * @return 返回是否成功
     */
    public static boolean copyToAppFiles(Context context, String path) {
        String targetName = getBaseName(path);
        File target = getAppFile(context, targetName);
        // The copy keeps the source's base name inside the temp directory, and the boolean comes
        // straight from FileOps.copy.
        return FileOps.copy(path, target.getPath());
    }

    /**
     * @param cacheName 作为缓存的文件名
     * @return java.io.File
     * 在磁盘上建立缓存文件
     */
    public static File createFile(String cacheName) {
        File result = new File(getXunhuanCacheDir(), cacheName);
        if (!result.exists()) {
            try {
                result.createNewFile();
            } catch (Exception e) {
                // A failure is only logged, so the returned File may not exist on disk; callers
                // that need the file should check exists().
                Logger.warn(LOG_TAG, "build file %s fail,error mes %s ", cacheName, e.getMessage());

            }
        }
        return result;
    }

    public static boolean unzip(String zipSrcPath, String unzipDestDir) {
        // The destination is created first, so the canonical path taken below refers to a real
        // directory.
        createDir(unzipDestDir);

        ZipInputStream zin = null;
        InputStream fin = null;
        FileOutputStream fout = null;
        BufferedOutputStream bufout = null;
        try {
            ZipEntry entry;
            Logger.info(LOG_TAG, "start Unzipping " + unzipDestDir);
            // The source is opened through Api29CompatUtil with the application context, not
            // directly with a FileInputStream.
            fin = Api29CompatUtil.getInputStreamCompat(AppContextHolder.getContext(),zipSrcPath);
            zin = new ZipInputStream(fin);
            // 用于拒绝解压到目标目录之外的条目
            String destCanonicalPath = new File(unzipDestDir).getCanonicalPath() + File.separator;
            while ((entry = zin.getNextEntry()) != null) {
                Logger.info(LOG_TAG, "Unzipping " + entry.getName());
                if (entry.isDirectory()) {
                    createDir(new File(unzipDestDir, entry.getName()).getPath());
                } else {
                    File file = new File(unzipDestDir, entry.getName());
                    // An entry name such as "../x" resolves outside the destination; the exception
                    // then falls through to the catch below, which makes the method return false.
                    if (!file.getCanonicalPath().startsWith(destCanonicalPath)) {
                        throw new IOException("Illegal zip entry: " + entry.getName());
                    }
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    fout = new FileOutputStream(file);
                    bufout = new BufferedOutputStream(fout);
                    // An 8 KB buffer is reused for each chunk of the current entry; the flush
                    // after every write pushes each chunk to the file at once.
                    byte[] buffer = new byte[1024 * 8];
                    int read = 0;
                    while ((read = zin.read(buffer)) != -1) {
                        bufout.write(buffer, 0, read);
                        bufout.flush();
                    }
                    // Both streams for this entry are closed before the next entry, so at most one
                    // output file is open at any time.
                    zin.closeEntry();
                    bufout.close();
                    fout.close();

                }
            }
            return true;
        } catch (Exception e) {
            // Any failure ends the whole extraction with false, and files already written stay in
            // the destination.
            Logger.info(LOG_TAG, "unzip", e);
            return false;
        } finally {
            Logger.info(LOG_TAG, "end Unzipping " + unzipDestDir);
            // These closes cover the entry that was being written when an exception interrupted
            // the loop; closing a stream that is already closed again is harmless for these stream
            // types.
            if (null != bufout) {
                try {
                    bufout.close();
                } catch (Exception e) {
                    Logger.error(LOG_TAG, "->unzip bufout ", e);
                }
            }
            if (null != fout) {
                try {
                    fout.close();
                } catch (Exception e) {
                    Logger.error(LOG_TAG, "->unzip fout ", e);
                }
            }
            if (null != zin) {
                try {
                    zin.close();
                } catch (IOException e) {
                    Logger.error(LOG_TAG, "->unzip zin ", e);
                }
            }
            if (null != fin) {
                try {
                    fin.close();
                } catch (IOException e) {
                    Logger.error(LOG_TAG, "->unzip fin ", e);
                }
            }

        }
    }

    public static String getParentPath(String path) {
        if (FileOps.isEmpty(path)) {
            return null;
        }
        // "/a/b.txt" gives "/a", "b.txt" with no separator gives null, and "/b.txt" gives the
        // empty string because pos is 0.
        int pos = path.lastIndexOf(File.separatorChar);
        if (pos == -1) {
            return null;
        }
        return path.substring(0, pos);
    }

    public static String getFileName(String path) {
        if (FP.isEmptyText(path)) {
            return path;
        }
        int pos = path.lastIndexOf(File.separatorChar);
        // Unlike getBaseName, empty or null input is returned unchanged instead of being split.
        if (pos != -1) {
            path = path.substring(pos + 1);
        }
        return path;
    }

    public static String getImageCachePath(String name) {
        if (FP.isEmptyText(name)) {
            return name;
        }
        final String fileName = getFileName(name);
        String imageDir = getImageDir();
        // The image directory and its .nomedia marker are made before the path is returned, so the
        // caller can write to it directly.
        createDirOptionalNoMedia(imageDir, true);
        return imageDir + fileName;
    }


    public static File createFileOnExternalStorage(Context context, String dir, String fileName) {
        File sdCard = context.getExternalFilesDir(null);
        // With no external files directory the prefix becomes "", and every dir passes the
        // startsWith test below.
        String sdCardPath = sdCard != null ? sdCard.getPath() : "";
        if (dir.startsWith(sdCardPath)) {
            createDirOptionalNoMedia(dir, true);
            String path = dir + File.separator + fileName;
            File file = new File(path);
            try {
                // An existing file is returned as is, without being truncated or recreated.
                if (file.exists() || file.createNewFile()) {
                    return file;
                }

            } catch (IOException e) {
                Logger.warn(LOG_TAG, "can not create file on SD card, path = " + path);
            }
        }
        // Null covers two cases: dir lies outside the app's external files directory, or the file
        // could not be created there.
        return null;
    }

    public static void copyFile(File src, File target) throws IOException {
        // The target is deleted and recreated first; both steps only log on failure, and the
        // FileOutputStream below truncates the file in any case.
        if (target.exists()) {
            boolean isSuc = target.delete();
            if (!isSuc){
                Logger.warn(LOG_TAG, "delete file failed: %s", target);
            }
        }

        boolean isSuc = target.createNewFile();
        if (!isSuc){
            Logger.warn(LOG_TAG, "create file failed: %s", target);
        }
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = Api29CompatUtil.getInputStreamCompat(AppContextHolder.getContext(),src.getPath());
            out = new FileOutputStream(target);
            // available() only sizes the buffer: 0 falls back to 4 KB and anything from 1 MB up is
            // capped at 1,048,576 bytes. For example, 300 available bytes gives a 300-byte buffer
            // that the loop refills until read returns -1.
            int avaliableByte = in.available();
            if (avaliableByte == 0) {
                avaliableByte = 1024 * 4;
            } else if (avaliableByte >= 1024 * 1024) {
                avaliableByte = 1024 * 1024;
            }
            byte[] buf = new byte[avaliableByte];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // Each stream is set to null right after it is closed, so the finally block only
            // closes streams left open by an exception.
            in.close();
            in = null;
            out.flush();
            out.close();
            out = null;
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Turns every exception thrown by copyFile into a false result, after logging it.
     */
    public static boolean copyFileSafely(String srcPath, String targetPath) {
        try {
            copyFile(new File(srcPath), new File(targetPath));
            return true;
        } catch (Exception e) {
            Logger.error(LOG_TAG,"kmr copy file failed: ",e);
            return false;
        }
    }

    /**
     * @param url
     * @return http cache 文件完整路径
     */
    @Deprecated
    public static String getHttpCacheFilePath(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl != null) {
            // Cache.key derives the cache file name from the parsed URL; an unparsable URL makes
            // this method return the empty string.
            String key = Cache.key(httpUrl);
            return HTTP_CACHE_DIR + key;
        }
        return "";
    }

    public static String getStorageRoot(){
        // Needs AppContextHolder to hold a context already, because each path constant calls this
        // while the class loads.
        return DirResolver.from(AppContextHolder.getContext()).getRootDir(null).getAbsolutePath();
    }

}
