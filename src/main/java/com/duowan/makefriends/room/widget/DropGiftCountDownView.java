package com.duowan.makefriends.room.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/** Counts down from three, a second a step, showing the seconds left; at zero it tells the listener. */
public class DropGiftCountDownView extends TextView {
    private static final int SECONDS = 3;

    public interface DropGiftCountDownListener {
        void timeUp();
    }

    private DropGiftCountDownListener listener;
    private int left;
    private final Runnable tick = this::tick;
    // A handler of its own, so the count runs whether or not the view is attached yet.
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DropGiftCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(DropGiftCountDownListener listener) {
        this.listener = listener;
    }

    public void startCountDown() {
        handler.removeCallbacks(tick);
        left = SECONDS;
        setText(String.valueOf(left));
        handler.postDelayed(tick, 1000);
    }

    /** Stops the count; the listener is not told. */
    public void stopTime() {
        handler.removeCallbacks(tick);
    }

    private void tick() {
        left--;
        if (left > 0) {
            setText(String.valueOf(left));
            handler.postDelayed(tick, 1000);
        } else if (listener != null) {
            listener.timeUp();
        }
    }
}
