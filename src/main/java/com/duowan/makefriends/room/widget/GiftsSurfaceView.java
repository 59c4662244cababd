/*
 * The rain runs on a frame Runnable that reposts itself rather than on an animator. showGift
 * builds the drops with their start times, and frame redraws every FRAME_MS while any drop is
 * still falling. onDraw and onTouchEvent each work out positions from the clock, so drops move
 * only when a frame redraws. state gates both the frame loop and touch handling, and reset returns
 * everything to idle.
 */
package com.duowan.makefriends.room.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The gift rain: count gifts fall from the top, one after another over RAIN_MS, each taking
 * FALL_MS to cross the view. A tap on a falling gift picks it up, unless the listener's
 * onGiftClick takes the tap. When the last gift has fallen, onAnimStop gets the number picked up.
 */
public class GiftsSurfaceView extends View {
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_STOPPED = 2;
    private static final long RAIN_MS = 5000;
    private static final long FALL_MS = 2000;
    private static final long FRAME_MS = 16;

    public interface OnAnimEventListener {
        void onAnimStop(int count);

        boolean onGiftClick();
    }

    private static final class Drop {
        Bitmap bitmap;
        float x;
        long start;
        boolean picked;

        /**
         * Position grows linearly with time: at start the drop sits just above the top (y is minus
         * the bitmap height), and after FALL_MS its top reaches the bottom. With height 1000 and a
         * 100-pixel bitmap, 1000 ms in gives 1000*1100/2000-100 = 450, and before start y lies
         * further above.
         */
        float y(long now, int height) {
            return (now - start) * (height + bitmap.getHeight()) / (float) FALL_MS - bitmap.getHeight();
        }
    }

    private final List<Drop> drops = new ArrayList<>();
    private final Random random = new Random();
    private final Runnable frame = this::frame;
    private OnAnimEventListener listener;
    private boolean showBgAlpha = true;
    private int color;
    private int picked;
    private int state = STATE_IDLE;

    public GiftsSurfaceView(Context context) {
        super(context);
    }

    public void setOnAnimEventListener(OnAnimEventListener listener) {
        this.listener = listener;
    }

    public void setShowBgAlpha(boolean show) {
        showBgAlpha = show;
    }

    /** STATE_STOPPED ends the rain at once, without onAnimStop. */
    public void setState(int state) {
        this.state = state;
        if (state == STATE_STOPPED) removeCallbacks(frame);
    }

    public void reset() {
        removeCallbacks(frame);
        drops.clear();
        picked = 0;
        state = STATE_IDLE;
        invalidate();
    }

    /** Starts the rain after startDelay ms; the pictures are used in turn. The last flag is not used here. */
    public void showGift(int count, ArrayList<Bitmap> bitmaps, int color, int startDelay, boolean unused) {
        this.color = color;
        long begin = SystemClock.uptimeMillis() + startDelay;
        for (int i = 0; i < count; i++) {
            Drop d = new Drop();
            d.bitmap = bitmaps.get(i % bitmaps.size());
            // Starts are spread evenly: 10 gifts over RAIN_MS give one every 500 ms, the last at
            // 4500 ms, so it lands about 6500 ms after begin.
            d.start = begin + RAIN_MS * i / Math.max(1, count);
            // x keeps the whole bitmap inside the width; before layout the width is 0 and every
            // gift falls at x 0.
            d.x = random.nextFloat() * Math.max(0, getWidth() - d.bitmap.getWidth());
            drops.add(d);
        }
        state = STATE_RUNNING;
        // The first frame runs after startDelay, the same moment as begin.
        postDelayed(frame, startDelay);
    }

    private void frame() {
        if (state != STATE_RUNNING) return;
        invalidate();
        long now = SystemClock.uptimeMillis();
        boolean falling = false;
        for (Drop d : drops) {
            // Drops not yet started count as falling because their y is negative, so the loop goes
            // on until every drop has crossed or been picked; with no drops the first frame ends
            // the rain and reports 0.
            if (!d.picked && d.y(now, getHeight()) < getHeight()) falling = true;
        }
        if (falling) {
            postDelayed(frame, FRAME_MS);
        } else {
            state = STATE_STOPPED;
            if (listener != null) listener.onAnimStop(picked);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background keeps color's red, green and blue at half alpha (0x80), dropping the
        // color's own alpha.
        if (showBgAlpha) canvas.drawColor(Color.argb(0x80, Color.red(color), Color.green(color), Color.blue(color)));
        long now = SystemClock.uptimeMillis();
        for (Drop d : drops) {
            if (!d.picked && now >= d.start) canvas.drawBitmap(d.bitmap, d.x, d.y(now, getHeight()), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (state != STATE_RUNNING || event.getAction() != MotionEvent.ACTION_DOWN) return super.onTouchEvent(event);
        long now = SystemClock.uptimeMillis();
        for (Drop d : drops) {
            float y = d.y(now, getHeight());
            if (!d.picked && now >= d.start && event.getX() >= d.x && event.getX() < d.x + d.bitmap.getWidth()
                    && event.getY() >= y && event.getY() < y + d.bitmap.getHeight()) {
                // Only the first hit drop in list order is handled; if onGiftClick returns true
                // that gift keeps falling and is not counted.
                if (listener != null && listener.onGiftClick()) return true;
                d.picked = true;
                picked++;
                invalidate();
                return true;
            }
        }
        // While running, a down tap is consumed even when it misses every gift.
        return true;
    }
}
