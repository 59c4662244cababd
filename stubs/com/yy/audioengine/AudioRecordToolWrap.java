// Stand-in for the audio engine's voice recorder: it captures no sound (the file it records into is
// left empty), and on stop reports the time between start and stop as the recorded length.
package com.yy.audioengine;

import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

public class AudioRecordToolWrap {

    public interface AudioRecordListener {
        void onAudioRecordError();

        void onReachMaxDuration(long recordTime, long maxDuration);

        void onStopRecord(long recordTime, long maxDuration);
    }

    private final String path;
    private AudioRecordListener listener;
    private long startedAt = -1;

    public AudioRecordToolWrap(String path) {
        this.path = path;
    }

    public void setListener(AudioRecordListener listener) {
        this.listener = listener;
    }

    /** False when the file can't be made. */
    public boolean start() {
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
        } catch (IOException e) {
            return false;
        }
        startedAt = SystemClock.elapsedRealtime();
        return true;
    }

    public void stop() {
        if (startedAt < 0) {
            return;
        }
        long recordTime = SystemClock.elapsedRealtime() - startedAt;
        startedAt = -1;
        if (listener != null) {
            listener.onStopRecord(recordTime, 0);
        }
    }

    public void release() {
        startedAt = -1;
    }
}
