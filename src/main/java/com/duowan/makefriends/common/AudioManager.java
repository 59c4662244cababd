/*
 * Downloads an audio file from a URL into a fixed local directory, naming it after the URL's last
 * path segment, and reports the outcome through the task's listener. Each call to download first
 * nulls the listener of every task already recorded, then records the new task, so only the latest
 * task receives callbacks. A file already on disk is reported as a success at once, without
 * network access. Callbacks run on the calling thread, or are posted to the main-looper handler
 * when the task asks for that.
 */
package com.duowan.makefriends.common;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import base.log.Logger;

import app.file.storage.FileStorageUtils;
import app.file.storage.FileOps;

public class AudioManager {
    private static final String TAG = "AudioManager";
    public List<DownloadTask> tasks = new ArrayList<>();
    public interface OnFileDownloadListener {
        void onFileDownloadSuccess(String localPath);
        void onFileDownloadFailed();
    }

    public static class DownloadTask {
        public String url;
        /**
         * Starts as the shared no-op listener, so callbacks can be made before anything is set;
         * clearListeners later sets it to null.
         */
        public OnFileDownloadListener listener = defaultListener;
        /**
         * When true, the notify methods post the callback to the main thread instead of calling it
         * on the thread running download.
         */
        public boolean runOnMainThread = false;

    }

    // 默认的listener为空
    public static OnFileDownloadListener defaultListener = new OnFileDownloadListener() {
        @Override
        public void onFileDownloadSuccess(String localPath) {}
        @Override
        public void onFileDownloadFailed() {}
    };

    /**
     * 开始下载，调用时之前任务的listener会被清空
     * 当文件已经下载过时，可以不经过网络，直接回调
     * @param task 任务
     * @return true 文件本地已存在或下载成功， 下载失败返回false
     */
    public static boolean start(AudioManager am , DownloadTask task){
        return am.download(task);
    }

    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The listener is read now, but the posted runnable reads task.listener again when it runs, so
     * a listener cleared by a later download in the meantime is not called.
     */
    public final void notifyFailed(final DownloadTask task){
        OnFileDownloadListener listener = task.listener;
        if(listener != null){
            if(task.runOnMainThread){
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        OnFileDownloadListener current = task.listener;
                        if(current != null) {
                            current.onFileDownloadFailed();
                        }
                    }
                });
            }else{
                listener.onFileDownloadFailed();
            }
        }
    }

    public final void notifySuccess(final DownloadTask task , final String fileName){
        OnFileDownloadListener listener = task.listener;
        if(listener != null){
            if(task.runOnMainThread){
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        OnFileDownloadListener current = task.listener;
                        if(current != null) {
                            current.onFileDownloadSuccess(fileName);
                        }
                    }
                });
            }else{
                listener.onFileDownloadSuccess(fileName);
            }
        }
    }

    public static final String audioDir = FileStorageUtils.NIGHT_TEASE_LIST_AUDIO_DIR;

    public final boolean download(final DownloadTask task) {
        // Runs before the new task is added, so it silences every earlier task, including ones
        // whose posted callbacks have not run yet, but not this one.
        clearListeners();
        tasks.add(task);

        String fileName = getLocalPath(task.url);
        // 现有文件直接返回
        if (FileStorageUtils.isFileExisted(fileName)) {
            notifySuccess(task,fileName);
            return true;
        }

        try {
            Logger.info(TAG,"start download file from "+task.url);
            URL url = new URL(task.url);
            URLConnection conn = url.openConnection();
            // This connection is used only to log the content length; the bytes are read through a
            // second stream opened by url.openStream().
            conn.connect();
            int lenghtOfFile = conn.getContentLength();
            Logger.info(TAG,"file length:"+lenghtOfFile);

            // download the file
            InputStream input = new BufferedInputStream(url.openStream());
            try {
                OutputStream output = new FileOutputStream(fileName);
                try {
                    // Copies the data in 1024-byte chunks until read returns -1 at the end of the
                    // stream.
                    byte data[] = new byte[1024];
                    int count;
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();
                } finally {
                    // closing streams
                    output.close();
                }
            } finally {
                input.close();
            }

            notifySuccess(task,fileName);
            Logger.info(TAG,"end download file from "+task.url);
            return true;
        } catch (Exception e) {
            // Any failure, such as a malformed URL, a network error or a write error, reports
            // failure and deletes the partial file, so a later call does not mistake it for a
            // finished download.
            Logger.error(TAG, "->downloadAudio ", e);
            notifyFailed(task);
            try {
                File file = new File(fileName);
                if(file.exists()){
                    file.delete();
                }
            }catch(Exception ex){
                Logger.error(TAG, "->downloadAudio delete ", ex);
            }
            return false;
        }
    }

    /**
     * Sets every recorded task's listener to null; the tasks themselves stay in the list.
     */
    public void clearListeners() {
        if(tasks == null) return;
        int len = tasks.size();
        for(int i = 0 ; i < len ; ++ i){
            tasks.get(i).listener = null;
        }
    }

    public String getLocalPath(String url) {
        if (FileOps.isEmpty(url)) {
            return null;
        }
        try {
            // With no slash, pos is -1, so substring(0) makes the whole URL the file name.
            int pos = url.lastIndexOf('/');
            return audioDir + File.separator + url.substring(pos+1);
        } catch (Exception e) {
            Logger.error(TAG, "->getFileNameByAudioUrl ", e);
        }
        return null;
    }
}
