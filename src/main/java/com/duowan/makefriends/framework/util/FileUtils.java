/*
 * Writes a bitmap as JPEG to a file. The static factories make sure the parent directory and the
 * file exist, and the constructor opens a FileOutputStream on that file. writeBitmap compresses
 * into an in-memory buffer and copies the buffer to the stream, and close flushes and closes both
 * streams. Callers must call close after writing, because the stream stays open between calls.
 */
package com.duowan.makefriends.framework.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import base.log.Logger;

import app.file.storage.FileStorageUtils;

public class FileUtils extends FileStorageUtils {

    public class FileUtilsException extends Exception
    {
        public FileUtilsException(String err) {
            super(err);
        }
    }

    public ByteArrayOutputStream byteBuffer = null;
    public FileOutputStream outputStream = null;
    public File file;

    public FileUtils(File inputFile) throws FileNotFoundException, FileUtilsException {
        this.file = inputFile;

        // create passes null when the file could not be created, so that case surfaces as
        // FileUtilsException before any stream is opened.
        if (null == this.file) {
            throw new FileUtilsException("YYFileOutput, can not create file output stream");
        }

        this.outputStream = new FileOutputStream(this.file);
        this.byteBuffer = new ByteArrayOutputStream();
    }

    public static FileUtils create(String filePath) throws IOException, FileUtilsException {
        // Everything before the last separator is taken as the directory, e.g. "/a/b/c.jpg" gives
        // "/a/b". A path with no separator makes lastIndexOf return -1, and substring then throws.
        String filePathWithoutName = filePath.substring(0, filePath.lastIndexOf(File.separator));

        FileStorageUtils.createDirOptionalNoMedia(filePathWithoutName, true);

        File file = new File(filePath);
        if (!file.exists() && !file.createNewFile()) {
            file = null;
        }

        return new FileUtils(file);
    }
    public static FileUtils createInCache(Context context, String filePath) throws Exception {
        File file = FileStorageUtils.createFileOnExternalStorage(context,FileStorageUtils.getParentPath(filePath),FileStorageUtils.getBaseName(filePath));
        return new FileUtils(file);
    }
    public void writeBitmap(Bitmap bitmap, int compressedQuality) {
        try {
            // Nothing here resets byteBuffer, so it accumulates across calls, and each call writes
            // the whole buffer to the stream.
            bitmap.compress(Bitmap.CompressFormat.JPEG, compressedQuality, byteBuffer);

            byte[] bitmapBuffer = byteBuffer.toByteArray();

            outputStream.write(bitmapBuffer);
        }
        catch (IOException e) {
            Logger.error("FileUtils", "", e);
        }
    }

    public void close(){
        try {
            if (null != byteBuffer) {
                byteBuffer.flush();
                byteBuffer.close();
            }

            if (null != outputStream) {
                outputStream.flush();
                outputStream.close();
            }
        }
        catch (IOException e)
        {
            Logger.error("FileUtils", "", e);
        }
    }
}
