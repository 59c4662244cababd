// Stand-in for the SVGA player library's view: it steps through the frames of the movie its
// drawable holds at the movie's frame rate on the main looper, reporting each step, repeat and the
// finish to its callback; the drawable paints a plain placeholder.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.media.svga.SvgaQueueItem;

public class SVGAImageView extends ImageView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int loops = 0;
    private boolean clearsAfterStop = true;
    private SVGACallback callback;
    private boolean animating;
    private int frame;
    private int loopCount;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            SVGAVideoEntity entity = entity();
            if (!animating || entity == null) {
                return;
            }
            frame++;
            if (callback != null) {
                callback.onStep(frame, (double) frame / entity.getFrames());
            }
            if (frame >= entity.getFrames()) {
                loopCount++;
                if (loops > 0 && loopCount >= loops) {
                    stopAnimation(clearsAfterStop);
                    if (callback != null) {
                        callback.onFinished();
                    }
                    return;
                }
                frame = 0;
                if (callback != null) {
                    callback.onRepeat();
                }
            }
            handler.postDelayed(this, 1000L / entity.getFPS());
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private SVGAVideoEntity entity() {
        Drawable d = getDrawable();
        return d instanceof SvgaQueueItem ? ((SvgaQueueItem) d).getOverlay() : null;
    }

    /** 0 or less plays without end. */
    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        setImageDrawable(videoItem == null ? null : new SvgaQueueItem(videoItem));
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        SVGAVideoEntity entity = entity();
        if (entity == null) {
            return;
        }
        handler.removeCallbacks(step);
        ((SvgaQueueItem) getDrawable()).setCleared(false);
        animating = true;
        frame = 0;
        loopCount = 0;
        handler.postDelayed(step, 1000L / entity.getFPS());
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    public void stopAnimation(boolean clear) {
        handler.removeCallbacks(step);
        animating = false;
        if (clear) {
            clear();
        }
    }

    /** Stops painting the movie; the drawable stays set. */
    public void clear() {
        if (getDrawable() instanceof SvgaQueueItem) {
            ((SvgaQueueItem) getDrawable()).setCleared(true);
            invalidate();
        }
    }
}
