/*
 * Plays downloaded SVGA animations one at a time in a full-screen overlay that swallows touches.
 * downloadAndPlay parses a URL on the IO thread, builds a queue item with a text overlay, and
 * posts it to the main thread, where enqueue adds it and showNext starts it if nothing is playing.
 * When an animation ends, onFinished clears the view and calls showNext for the next item. The
 * queue, the playing flag and the stopGeneration counter are shared state: stopPlayback empties
 * the queue, cancels posted work and bumps the counter so that results of earlier downloads are
 * dropped.
 */
package app.svga.player;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.duowan.makefriends.R;
import com.duowan.makefriends.room.RoomModel;
import com.duowan.makefriends.vl.VLActivity;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAPlayer;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;

import app.context.AppContextHolder;
import app.file.storage.DimenUtil;
import app.media.svga.SvgaQueueItem;
import app.media.svga.SvgaTextOverlay;
import app.svga.model.size.SvgaVideoSize;
import base.log.Logger;

@Deprecated
public class SvgaQueuePlayer implements SVGACallback {
    /**
     * Overlay added to the parent in the constructor; it stays GONE except while an animation
     * plays.
     */
    public FrameLayout container;
    public SVGAImageView svgaView;
    public VLActivity activity;
    public SVGAParser parser;
    public Handler handler;

    /**
     * Items waiting to play; showNext removes the head only once the activity is started or
     * resumed.
     */
    public LinkedBlockingQueue<SvgaQueueItem> queue = new LinkedBlockingQueue<>();
    /**
     * Set from the moment showNext starts an item until onFinished or stopPlayback resets it;
     * while it is set, showNext returns at once.
     */
    public volatile boolean playing = false;
    /**
     * Bumped by each stopPlayback; downloadAndPlay captures it at call time, and its posted
     * enqueue runs only if it is unchanged, e.g. a download started at 2 that finishes after a
     * stop (now 3) is discarded.
     */
    private volatile int stopGeneration = 0;


    public SvgaQueuePlayer(ViewGroup parent, VLActivity activity) {
        container = new FrameLayout(activity);
        ViewGroup.LayoutParams lp1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent.addView(container, lp1);
        container.setVisibility(View.GONE);
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 禁止事件传导
                return true;
            }
        });
        svgaView = new SVGAImageView(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(svgaView, lp);
        // The parser is built on the application context rather than the activity.
        parser = new SVGAParser(AppContextHolder.getContext());
        this.activity = activity;
        // Items kept back while the screen was not started play once it is back.
        activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_RESUME && !queue.isEmpty()) {
                showNext();
            }
        });
    }

    /**
     * Returns the player to idle: clears playing, invalidates in-flight downloads through
     * stopGeneration, drops pending main-thread posts, stops and detaches the view, hides the
     * container and empties the queue. Any exception is logged rather than rethrown, and the steps
     * after the throwing one are skipped.
     */
    public void stopPlayback() {

        playing = false;
        stopGeneration++;
        // Pending posts can exist only if getHandler already created the handler, so a null
        // handler means there is nothing to cancel.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        try {
            if (svgaView != null) {
                svgaView.stopAnimation();
                if (svgaView != null) {
                    // After this the view is detached until showNext adds it back.
                    ViewGroup p = (ViewGroup) svgaView.getParent();
                    if (p != null) {
                        p.removeView(svgaView);
                    }
                }
            }
            container.setVisibility(View.GONE);
            queue.clear();
        } catch (Exception e) {
            Logger.error("SvgaPlayerUtil", "stop svga error: %s", e.getMessage());
        }
    }

    public void downloadAndPlay(final String url, final String assetName) {
        // Captured before the background work starts, so that a stop issued while the download or
        // parse runs can be detected later.
        final int generation = stopGeneration;
        RoomModel.instance().postIoThread(new Runnable() {
            @Override
            public void run() {
                final SVGAPlayer player = new SVGAPlayer(activity);
                player.setBackgroundColor(Color.TRANSPARENT);

                svgaView.setLoops(1);
                player.setClearsAfterStop(true);
                try {
                    URL mURL = new URL(url);
                    parser.亼(mURL, new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                            final SvgaTextOverlay textObj = new SvgaTextOverlay();
                            player.setVideoItem(videoItem);
                            // The overlay text is the vl_set_phone_remin string formatted with
                            // assetName cut to six characters, so "abcdefgh" shows as "abcdef…".
                            textObj.setText(activity.getString(R.string.vl_set_phone_remin, truncate(assetName, 6)), createTextPaint(), getAssetName());
                            final SvgaQueueItem item = new SvgaQueueItem(videoItem, textObj);

                            svgaView.setCallback(SvgaQueuePlayer.this);
                            // Enqueueing moves to the main thread because it touches views, and
                            // the generation check drops the item if stopPlayback ran after this
                            // download was requested.
                            getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (generation == stopGeneration) {
                                        enqueue(item);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError() {

                        }

                    });
                } catch (Exception e) {
                    // A malformed URL lands here and is only logged; nothing is queued.
                    Logger.error("SvgaPlayerUtil", "->run " + e);
                }

            }
        }, 0);
    }

    // Top margin that centres the scaled animation vertically on screen
    public final int computeTopMargin(SvgaVideoSize svgaVideoSize) {
        int realScreenWidth = DimenUtil.getScreenWidth(AppContextHolder.getContext());
        // Usable height excludes the status bar.
        int height = DimenUtil.getScreenHeight(AppContextHolder.getContext()) - DimenUtil.getStatusBarHeight();
        // Worked example: a screen width of 1080, a usable height of 2000 and a ratio of 1.0 give
        // sHeight 1080 and a margin of (2000 - 1080) / 2 = 460; a ratio of 2.0 gives 2160, which
        // is taller than 2000, so the margin is 0.
        double ratio = svgaVideoSize.getHeight() / svgaVideoSize.getWidth();
        double sHeight = ratio * realScreenWidth;
        if ((int) sHeight < height) {
            int margin = (height - (int) sHeight) / 2;
            return margin;
        }
        return 0;
    }

    /**
     * Unlike showNext, this drops the item outright when the activity is neither started nor
     * resumed, so the item is not replayed on resume.
     */
    public final void enqueue(final SvgaQueueItem item) {
        if (activity.getActivityState() != VLActivity.ActivityState.ActivityStarted && activity.getActivityState() != VLActivity.ActivityState.ActivityResumed) {
            return;
        }
        svgaView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 禁止事件传导
                return true;
            }
        });
        queue.add(item);
        showNext();
    }

    public final void showNext() {
        if (playing) {
            return;
        }

        // Peeking first keeps the item at the head if the activity check below fails, so the
        // resume observer can play it later.
        final SvgaQueueItem item = queue.peek();
        if (item != null) {
            // The item stays queued here, and playing stays false.
            if (activity.getActivityState() != VLActivity.ActivityState.ActivityStarted && activity.getActivityState() != VLActivity.ActivityState.ActivityResumed) {
                return;
            }
            queue.poll();
            // stopPlayback and the empty-queue branch detach the view, so it is re-added here
            // before use.
            if (svgaView.getParent() == null) {
                container.addView(svgaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            container.setVisibility(View.VISIBLE);
            playing = true;
            FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) svgaView.getLayoutParams();

            // The margin is reapplied on the existing layout params for each item, so every
            // animation is vertically centred for its own size.
            lp1.setMargins(0, computeTopMargin(item.getOverlay().getVideoSize()), 0, 0);

            container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 禁止事件传导
                    return true;
                }
            });
            svgaView.setImageDrawable(item);
            svgaView.startAnimation();
        } else {
            // With nothing left to play, the view is detached and the container hidden, but only
            // while the view is still attached; otherwise the state is left as it is.
            ViewGroup p = (ViewGroup) svgaView.getParent();
            if (p != null) {
                p.removeView(svgaView);
                container.setVisibility(View.GONE);
                playing = false;
            }
        }
    }

    /**
     * Returns text unchanged up to maxLength characters, otherwise its first maxLength characters
     * plus an ellipsis; a null text throws.
     */
    public final String truncate(String text, int maxLength) {
        if (text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength) + "…";
    }

    /**
     * Lazily creates a single main-looper handler, shared by download results and onFinished,
     * whose queue stopPlayback later clears.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public final TextPaint createTextPaint() {
        TextPaint paint = new TextPaint();

        paint.setTextSize(12);
        paint.setFakeBoldText(true);
        paint.setARGB(0xFF, 0xFF, 0xCC, 0x53);
        paint.setAntiAlias(true);
        paint.setShadowLayer(1, 0, 1, 0x80000000);
        return paint;
    }

    /**
     * Fixed key passed to the overlay's setText along with the text and the paint.
     */
    public final String getAssetName() {
        return "FL_11_png";
    }

    @Override
    public void onFinished() {
        // Posted to the main thread because the view and container are changed; playing is reset
        // before showNext so that the next queued item can start.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                svgaView.clear();
                container.setVisibility(View.GONE);
                playing = false;
                showNext();
            }
        });
    }

    /**
     * The other SVGACallback hooks do nothing; only onFinished drives the queue.
     */
    @Override
    public void onPause() {
    }

    @Override
    public void onRepeat() {
    }

    @Override
    public void onStep(int frame, double percentage) {
    }
}
