/*
 * Replays a straight-line drag as synthetic touch events. After a 300 ms pause it sends a down
 * event at the start point, then steps move events spaced evenly toward the end point, then an up
 * event exactly at the end point. The public fields must be set before run is called. Events are
 * injected with Instrumentation.sendPointerSync; a SecurityException at any stage is logged and
 * the remaining events are still sent.
 */
package app.feedback;

import android.app.Instrumentation;
import android.os.SystemClock;
import android.view.MotionEvent;

import base.log.Logger;

public final class TouchSimulator implements Runnable {
    public float startX;
    public float endX;
    public float startY;
    public float endY;
    public int steps;

    @Override
    public void run() {
        try {
            Thread.sleep(300);
        } catch (Exception e) {
            Logger.error("Utils", "->run ", e);
        }
        Instrumentation inst = new Instrumentation();
        long downTime = SystemClock.uptimeMillis();
        long eventTime = SystemClock.uptimeMillis();

        float x = startX;
        float y = startY;

        // Example: startX 100, endX 300 and steps 4 give stepX 50, with moves at 150, 200, 250 and
        // 300.
        float moveX = endX - startX;
        float moveY = endY - startY;

        // With steps 0 the division gives infinity or NaN, but the loop then runs no times and
        // only the down and up events are sent.
        float stepX = moveX / steps;
        float stepY = moveY / steps;

        // Every event reuses downTime, so the system treats them as one gesture.
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, x, y, 0);
        try {
            inst.sendPointerSync(event); // 模拟用户发送触摸事件
        } catch (SecurityException e) {
            Logger.error("Utils", "->SecurityException", e);
        }

        for (int i = 0; i < steps; i++) {
            x += stepX;
            y += stepY;
            eventTime = SystemClock.uptimeMillis();
            event = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_MOVE, x, y, 0); // 模拟发送move触摸事件
            try {
                inst.sendPointerSync(event);
            } catch (SecurityException e) {
                Logger.error("Utils", "->run ", e);
            }
        }
        eventTime = SystemClock.uptimeMillis();
        // Using endX and endY rather than the accumulated x and y keeps the release point exact
        // despite float rounding.
        event = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, endX, endY, 0); // 模拟发送手指抬起事件
        try {
            inst.sendPointerSync(event);
        } catch (SecurityException e) {
            Logger.error("Utils", "->run ", e);
        }
    }
}
