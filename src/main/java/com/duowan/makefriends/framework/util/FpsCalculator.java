/*
 * Counts display frames through a Choreographer callback and turns the counts into per-second
 * frame rates. While running is true, doFrame re-posts itself and increments an atomic counter.
 * sampleFrames is meant to be called repeatedly: it reads and zeroes that counter, accumulates it
 * for averaging, reports the count and the current average to the notifier, and then sleeps one
 * second, which blocks the calling thread. stop clears all counters and flags, and joins thread if
 * one is set.
 */
package com.duowan.makefriends.framework.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;
import android.view.Choreographer;

import java.util.concurrent.atomic.AtomicInteger;

import base.log.Logger;

public class FpsCalculator {
    public static FpsCalculator instance = new FpsCalculator();

    public boolean running = false;
    public boolean scheduled = false;
    public boolean windowed;
    public boolean sampling;
    public int sumFrames;
    public int frameCount;
    public long startTime;
    public int fps;
    public Thread thread = null;

    public AtomicInteger frameCounter = new AtomicInteger(0);
    public FpsNotify notifier = null;

    public interface FpsNotify{
        void notifyFps(int fps,int averageFps);
    }

    public static FpsCalculator getInstance(){
        return instance;
    }

    public final void sampleFrames(){
        if(!running){
            return;
        }

        // getAndSet(0) reads and clears in one atomic step, so frames counted by the frame
        // callback between the read and the reset are not lost.
        int frames = frameCounter.getAndSet(0);
        if(sampling){
            sumFrames += frames;
            frameCount++;
        }
        if(windowed){
            sumFrames += frames;
            frameCount++;
            // After ten samples the average is taken and the sums restart, e.g. 580 frames over
            // ten samples gives an fps of 58.
            if(frameCount == 10){
                computeAverageFps();
            }
        }
        Log.i("FpsCalculator","FPS: "+frames);
        if(null != notifier){
            notifier.notifyFps(frames,getFps());
        }

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Logger.error("FpsCalculator","try error!",e);
        }
    }

    public final void computeAverageFps(){
        // Integer division truncates the average, and with no samples fps keeps its previous
        // value.
        if (frameCount != 0) {
            int rate = sumFrames / frameCount;
            startTime = System.currentTimeMillis() - startTime;
            sumFrames = 0;
            frameCount = 0;

            fps = rate;
        }
    }

    public int getFps(){
        return fps;
    }

    public Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void doFrame(long frameTimeNanos) {
            if(!running){
                return;
            }
            Choreographer.getInstance().postFrameCallback(frameCallback);
            frameCounter.incrementAndGet();
        }
    };

    public void setNotifier(FpsNotify notifier){
        this.notifier = notifier;
    }

    public void stop(){
        running = false;
        windowed = false;
        sampling = false;
        sumFrames = 0;
        frameCount = 0;
        startTime = 0;
        fps = 0;
        if (null != thread) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Logger.error("FpsCalculator","try error!",e);
            }
        }
    }
}
