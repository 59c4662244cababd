/*
 * Loads SVGA animations from a raw resource or a URL into an SVGAImageView and plays them, passing
 * the view's pause, step, repeat and finish events on to an optional caller callback. Resource
 * loads open the stream in a background task and hand it to the parser in onSuccess, while URL
 * loads hand the URL straight to the parser. The gift variants copy caller-supplied bitmaps, texts
 * (laid out by buildTextLayout) and hidden-layer flags into an SvgaTextOverlay, then wrap the
 * entity in an SvgaQueueItem drawable. playRawSvga and playGiftSvgaWithCountdown also adjust the
 * scale type with widenSvgaImage and arm a QuartzCountdown from buildEntityCountdown as a second
 * finish signal. Those two also report finishes, and the failures they catch, to
 * IPlayStateChangNotify.onFinish through ServiceLocator.
 */
package gift.svga;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;

import com.duowan.makefriends.framework.kt.ViewExKt;
import com.duowan.makefriends.framework.svga.maincontroll.IPlayStateChangNotify;
import com.duowan.makefriends.framework.svga.svgahelp.SvgaWrapper;
import com.duowan.makefriends.framework.util.QuartzCountdown;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Map;

import kotlin.jvm.functions.Function1;

import app.util.executor.BackgroundExecutor;
import base.task.lib.BackgroundTask;
import app.file.storage.ReflectUtil;
import app.core.service.ServiceLocator;
import app.media.svga.SvgaQueueItem;
import app.media.svga.SvgaTextOverlay;
import base.log.Logger;

/**
 * 播放svga帮助类
 */
public class SvgaHelper {
    /**
     * Plays a raw-resource SVGA with image and text overlays. The bitmaps, texts and textPaints
     * maps are read only once the entity arrives, and are then cleared, so the caller's maps are
     * empty afterwards; reusing them for another play finds nothing in them.
     */
    public static void playRawSvga(final SVGAImageView view, final int rawId, final int loops, final Map<String, Bitmap> bitmaps, final Map<String, String> texts, final Map<String, TextPaint> textPaints, final SVGACallback callback) {

        try {
            final Context context = view.getContext();
            final SVGAParser parser = new SVGAParser(context);
            final String TAG = "SvgaHelper";
            Logger.info(TAG, "playSvgaAsync2 giftsvga start =========== rawid" + rawId + "  " + System.currentTimeMillis());

            // openRawResource runs in doInBackground, off the calling thread; parsing and all view
            // work start from onSuccess.
            BackgroundExecutor.execute(new BackgroundTask<InputStream>() {
                @Override
                public InputStream doInBackground() {
                    // A rawId with no resource makes openRawResource throw here, inside the
                    // background task, so none of this method's catch blocks see it.
                    return context.getResources().openRawResource(rawId);
                }

                @Override
                public void onSuccess(final InputStream inputStream) {
                    try {

                        // Hands the stream and the resource entry name to the parser's 䯣 method.
                        // The entity comes back in onComplete; a failure arrives in onError, which
                        // only logs it and clears the global play state.
                        parser.䯣(inputStream, context.getResources().getResourceEntryName(rawId), new SVGAParser.ParseCompletion() {
                            @Override
                            public void onComplete(SVGAVideoEntity entity) {
                                try {
                                    Logger.info(TAG, "play gifsvga success =========== " + System.currentTimeMillis());
                                    // The hardware layer is kept for the whole play; onFinished
                                    // sets it back to LAYER_TYPE_NONE.
                                    view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                                    final SvgaTextOverlay svgaTextOverlay = new SvgaTextOverlay();
                                    // Each bitmap key names the layer whose image the overlay
                                    // replaces; the caller's map is cleared after copying.
                                    if (bitmaps != null) {
                                        for (Map.Entry<String, Bitmap> entry : bitmaps.entrySet()) {
                                            svgaTextOverlay.setImage(entry.getValue(), entry.getKey());
                                        }
                                        bitmaps.clear();
                                    }

                                    // Text needs both maps: each text key looks up its paint in
                                    // textPaints under the same key, and both maps are cleared
                                    // afterwards.
                                    if (texts != null && textPaints != null) {
                                        for (Map.Entry<String, String> entry : texts.entrySet()) {
                                            StaticLayout textLayout = buildTextLayout(entry.getValue(), textPaints.get(entry.getKey()));
                                            svgaTextOverlay.setText(textLayout, entry.getKey());
                                        }
                                        texts.clear();
                                        textPaints.clear();
                                    }
                                    // Holds the scale type the view had before widening, so
                                    // onFinished can put it back if widenSvgaImage switched the
                                    // view to CENTER_CROP.
                                    final ImageView.ScaleType scaleType = widenSvgaImage(entity, view);

                                    // Second finish signal built from the entity's own length,
                                    // bound to the view's lifecycle owner; it is started further
                                    // down only for a one-pass play.
                                    final QuartzCountdown countdown = getEntityCountdown(entity, callback, true);
                                    countdown.bindLifecycle(ViewExKt.getOwner(view));
                                    // The overlay travels with the entity inside the SvgaQueueItem
                                    // set as the view's drawable.
                                    final SvgaQueueItem item = new SvgaQueueItem(entity, svgaTextOverlay);
                                    view.setImageDrawable(item);
                                    view.setLoops(loops);
                                    // Wraps the caller's callback: each event is forwarded when a
                                    // callback was given, and onFinished also runs the cleanup.
                                    view.setCallback(new SVGACallback() {
                                        @Override
                                        public void onPause() {
                                            if (callback != null) {
                                                callback.onPause();
                                            }
                                        }

                                        @Override
                                        public void onFinished() {
                                            // The view has reported the real finish, so the
                                            // countdown is released first; then the layer, global
                                            // play state, view contents, callback and scale type
                                            // are reset in that order.
                                            countdown.release();
                                            view.setLayerType(View.LAYER_TYPE_NONE, null);
                                            if (callback != null) {
                                                callback.onFinished();
                                            }
                                            ServiceLocator.callback(IPlayStateChangNotify.class).onFinish();
                                            view.clear();
                                            // The wrapper detaches itself so events from a later
                                            // play on the same view are not routed through it.
                                            view.setCallback(null);
                                            view.setScaleType(scaleType);
                                        }

                                        @Override
                                        public void onStep(int frame, double percentage) {
                                            if (callback != null) {
                                                callback.onStep(frame, percentage);
                                            }
                                        }

                                        @Override
                                        public void onRepeat() {
                                            if (callback != null) {
                                                callback.onRepeat();
                                            }
                                        }
                                    });
                                    // This method starts playback on the view directly, not
                                    // through SvgaWrapper as the other play methods do.
                                    view.setVisibility(View.VISIBLE);
                                    view.startAnimation();
                                    // The countdown covers one pass only and is not multiplied by
                                    // loops, so only a one-pass play gets it; plays of two or more
                                    // passes, and endless ones (0 or less, or Integer.MAX_VALUE),
                                    // are reported by the view's own callback alone.
                                    if (loops == 1) {
                                        countdown.start();
                                    }

                                } catch (Throwable e) {
                                    // A failure while setting up the play clears the global play
                                    // state just as a normal finish does.
                                    ServiceLocator.callback(IPlayStateChangNotify.class).onFinish();
                                    Logger.error(TAG, "playSvgaAsync error " + e);
                                }
                            }

                            @Override
                            public void onError() {
                                Logger.error(TAG, "SVGAParser error ");
                                ServiceLocator.callback(IPlayStateChangNotify.class).onFinish();
                            }
                        }, true);
                    } catch (Throwable e) {
                        // Covers exceptions thrown while handing the stream to the parser.
                        ServiceLocator.callback(IPlayStateChangNotify.class).onFinish();
                        Logger.error(TAG, "playSvgaAsync error " + e);
                    }
                }
            });

        } catch (Exception e) {
            // Covers failures before the background task is queued, such as a null view.
            ServiceLocator.callback(IPlayStateChangNotify.class).onFinish();
            Logger.info("SvgaHelper", "->playSvgaAsync error " + e);
        }
    }

    /**
     * Plays from a URL with no entity transform.
     */
    public static void playSvgaFromUrl(final SVGAImageView view, final String uri, final int loops, final SVGACallback callback) {
        playSvgaFromUrlWithTransform(view, uri, loops, callback, null);
    }

    /**
     * Builds a countdown whose delay is the entity's play length plus 300 ms; callers start it
     * themselves. Example: 60 frames at 20 fps gives 60 / 20 * 1000 = 3000 ms, so the delay is
     * 3300 ms. When it stops it calls callback.onFinished if a callback was given, and notifies
     * IPlayStateChangNotify only when stateCallback is true.
     */
    public static QuartzCountdown buildEntityCountdown(SVGAVideoEntity entity, final SVGACallback callback, final boolean stateCallback) {

        // animation length in ms plus a small margin
        float duration = (float) entity.getFrames() / (float) entity.getFPS() * 1000;
        // If getFPS() is 0 the float division gives Infinity, or NaN when frames are also 0;
        // adding 300 keeps them so, and the long cast below turns them into Long.MAX_VALUE or 0.
        duration = duration + 300;
        Logger.info("SvgaHelper", "playSvga  duration===" + duration);
        QuartzCountdown.Builder builder = new QuartzCountdown.Builder();
        builder.setDelay((long) duration);
        builder.setInterval(1000);
        // Only onStopped acts; onTic is empty, so the one-second interval produces no visible
        // effect.
        builder.setListener(new QuartzCountdown.QuartzCountdownListener() {

            @Override
            public void onStopped(QuartzCountdown countdown) {
                if (callback != null) {
                    callback.onFinished();
                }
                if (stateCallback) {
                    ServiceLocator.callback(IPlayStateChangNotify.class).onFinish();
                }
            }

            @Override
            public void onTic(QuartzCountdown countdown, long millisUntilFinished) {

            }
        }, false);

        return builder.build();

    }

    /**
     * Delegates to buildEntityCountdown with the same arguments.
     */
    public static QuartzCountdown getEntityCountdown(SVGAVideoEntity entity, final SVGACallback callback, final boolean stateCallback) {

        return buildEntityCountdown(entity, callback, stateCallback);

    }

    /**
     * Returns the view's scale type as it was on entry, and switches the view to CENTER_CROP when
     * a portrait or square entity sits in a view whose width-to-height ratio is larger than the
     * entity's. Landscape entities leave the view untouched.
     */
    public static ImageView.ScaleType widenSvgaImage(SVGAVideoEntity entity, SVGAImageView svgaImageView) {
        ImageView.ScaleType scaleType = svgaImageView.getScaleType();
        String tag = "SvgaHelper";
        Logger.debug(tag, "widenSVGAImage scaleType:%d", scaleType.ordinal());
        double svgaEntityWidth = entity.getVideoSize().getWidth();
        double svgaEntityHeight = entity.getVideoSize().getHeight();

        // Only a strictly wider entity returns early; a square one goes on to the ratio check.
        if (svgaEntityWidth > svgaEntityHeight) {
            Logger.debug(tag, "widenSVGAImage entityWidth > entityHeight [%f,%f]", svgaEntityWidth, svgaEntityHeight);
            return scaleType;
        }

        // Before layout both measured sizes are 0, which makes both sides of the comparison below
        // 0, so the scale type is left as it is.
        int viewWidth = svgaImageView.getMeasuredWidth();
        int viewHeight = svgaImageView.getMeasuredHeight();

        Logger.debug(tag, "widenSVGAImage svgaEntity [%f,%f] svgaView [%d,%d]", svgaEntityWidth, svgaEntityHeight,
            viewWidth, viewHeight);
        // Cross-multiplied ratio test, true when the view is relatively wider than the entity.
        // Example: a 750x1334 entity in a 1080x1500 view gives 750*1500 = 1125000 < 1080*1334 =
        // 1440720, so scale = 1080 / (1500 / 1334 * 750) ≈ 1080 / 843.3 ≈ 1.28, and CENTER_CROP is
        // set.
        if (svgaEntityWidth * viewHeight < viewWidth * svgaEntityHeight) {
            double viewHeightEd = viewHeight;
            float scale = (float) viewWidth / (float) (viewHeightEd / svgaEntityHeight * svgaEntityWidth);
            // With positive sizes this holds whenever the ratio test passed, since scale is the
            // same comparison written as a quotient.
            if (scale > 1) {
                svgaImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            Logger.debug(tag, "widenSVGAImage scale=%f", scale);
        }
        return scaleType;
    }

    /**
     * Plays an SVGA from a URL and lets svgaTransform modify the entity before it is wrapped; the
     * transform's return value is ignored. An empty uri returns at once, while a null or malformed
     * one throws inside the try and is only logged. This method never notifies
     * IPlayStateChangNotify and has no countdown.
     */
    public static void playSvgaFromUrlWithTransform(final SVGAImageView view, final String uri, final int loops,
                                                    final SVGACallback callback, final Function1<SVGAVideoEntity, Object> svgaTransform) {
        try {
            if (uri.isEmpty()) {
                return;
            }
            Context context = view.getContext();
            SVGAParser parser = new SVGAParser(context);
            String TAG = "SvgaHelper";
            Logger.info(TAG, "playSvgaAsync start =========== uri=" + uri);

            // The URL goes straight to the parser's 亼 method; the result arrives in onComplete or
            // onError.
            parser.亼(new URL(uri), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity entity) {
                    try {
                        if (svgaTransform != null) {
                            svgaTransform.invoke(entity);
                        }
                        // This drawable holds the entity alone, with no overlay.
                        final SvgaQueueItem item = new SvgaQueueItem(entity);
                        view.setImageDrawable(item);
                        view.setLoops(loops);
                        view.setCallback(new SVGACallback() {
                            @Override
                            public void onFinished() {
                                if (callback != null) {
                                    callback.onFinished();
                                }
                                // On finish the view is cleared and this wrapper detaches itself,
                                // so a later play must set its own callback.
                                view.clear();
                                view.setCallback(null);
                            }

                            @Override
                            public void onPause() {
                                if (callback != null) {
                                    callback.onPause();
                                }
                            }

                            @Override
                            public void onRepeat() {
                                if (callback != null) {
                                    callback.onRepeat();
                                }
                            }

                            @Override
                            public void onStep(int frame, double percentage) {
                                if (callback != null) {
                                    callback.onStep(frame, percentage);
                                }
                            }
                        });
                        // Playback is started through a new SvgaWrapper bound to the view, not by
                        // view.startAnimation().
                        SvgaWrapper svgaWrapper = new SvgaWrapper();
                        svgaWrapper.setView(view);
                        svgaWrapper.play();
                    } catch (Throwable e) {
                        Logger.error("SvgaHelper", "playSvgaAsync error " + e);
                    }
                }

                @Override
                public void onError() {
                    Logger.info("SvgaHelper", "->playSvgaAsync onError ");
                }
            });
        } catch (Exception e) {
            Logger.info("SvgaHelper", "->playSvgaAsync error " + e);
        }
    }

    /**
     * Plays from a raw resource with no entity transform.
     */
    public static void playSvgaFromResource(final SVGAImageView view, final int rawId, final int loops, final SVGACallback callback) {
        playSvgaFromResourceWithTransform(view, rawId, loops, callback, null);
    }

    /**
     * Downloads and plays a gift SVGA with image, text and hidden-layer overlays, without
     * countdowns, layer changes or global play-state notices. The bitmaps, texts, textPaints and
     * flags collections are cleared once they have been read. parseCompletion, when given, hears
     * the parser's result after the play attempt, whether or not that attempt threw.
     */
    public static void playGiftSvgaFromUrl(final SVGAImageView view, final String uri, final int loops, Map<String, Bitmap> bitmaps, Map<String, String> texts, final Map<String, TextPaint> textPaints,
                                           HashSet<String> flags, final SVGACallback callback, final SVGAParser.ParseCompletion parseCompletion) {

        try {
            Context context = view.getContext();
            SVGAParser parser = new SVGAParser(context);
            String TAG = "SvgaHelper";
            Logger.info(TAG, "playSvgaAsync giftsvga start =========== url=" + uri);
            parser.亼(new URL(uri), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity entity) {
                    try {
                        Logger.info(TAG, "download giftsvga success =========== " + System.currentTimeMillis());
                        final SvgaTextOverlay svgaTextOverlay = new SvgaTextOverlay();
                        if (bitmaps != null) {
                            for (Map.Entry<String, Bitmap> entry : bitmaps.entrySet()) {
                                svgaTextOverlay.setImage(entry.getValue(), entry.getKey());
                            }
                            bitmaps.clear();
                        }

                        if (texts != null && textPaints != null) {
                            for (Map.Entry<String, String> entry : texts.entrySet()) {
                                StaticLayout textLayout = buildTextLayout(entry.getValue(), textPaints.get(entry.getKey()));
                                svgaTextOverlay.setText(textLayout, entry.getKey());
                            }
                            texts.clear();
                            textPaints.clear();
                        }
                        // Each flag names a layer that the overlay hides; the set is cleared
                        // afterwards.
                        if (flags != null) {
                            for (String flagName : flags) {
                                svgaTextOverlay.setHidden(true, flagName);
                            }
                            flags.clear();
                        }
                        final SvgaQueueItem item = new SvgaQueueItem(entity, svgaTextOverlay);
                        view.setImageDrawable(item);
                        view.setLoops(loops);
                        view.setCallback(new SVGACallback() {
                            @Override
                            public void onFinished() {
                                Logger.debug(TAG, "countdown  release ");
                                if (callback != null) {
                                    callback.onFinished();
                                }
                                view.clear();
                                view.setCallback(null);
                            }

                            @Override
                            public void onPause() {
                                if (callback != null) {
                                    callback.onPause();
                                }
                            }

                            @Override
                            public void onRepeat() {
                                if (callback != null) {
                                    callback.onRepeat();
                                }
                            }

                            @Override
                            public void onStep(int frame, double percentage) {
                                if (callback != null) {
                                    callback.onStep(frame, percentage);
                                }
                            }
                        });
                        SvgaWrapper svgaWrapper = new SvgaWrapper();
                        svgaWrapper.setView(view);
                        svgaWrapper.play();

                    } catch (Throwable e) {
                        Logger.error(TAG, "playSvgaAsync error " + e);
                    }
                    // This sits outside the try, so parseCompletion hears onComplete even when
                    // setting up the play failed.
                    if (parseCompletion != null) {
                        parseCompletion.onComplete(entity);

                    }
                }

                @Override
                public void onError() {
                    Logger.info("SvgaHelper", "->playSvgaAsync onError ");
                    // Failures reported by the parser go to parseCompletion only; the play
                    // callback hears nothing.
                    if (parseCompletion != null) {
                        parseCompletion.onError();
                    }
                }
            });
        } catch (Exception e) {
            Logger.info("SvgaHelper", "->playSvgaAsync error " + e);
        }

    }

    /**
     * Stops any animation already on the view, then opens the raw resource in a background task
     * and plays it through SvgaWrapper after svgaTransform has seen the entity. The setup here has
     * no surrounding try, so an exception from stopAnimation or getContext reaches the caller;
     * later failures are only logged, with no global play-state notice.
     */
    public static void playSvgaFromResourceWithTransform(final SVGAImageView view, final int rawId, final int loops,
                                                         final SVGACallback callback, final Function1<SVGAVideoEntity, Object> svgaTransform) {
        view.stopAnimation(true);
        final String TAG = "SvgaHelper";
        final Context context = view.getContext();
        final SVGAParser parser = new SVGAParser(context);
        Logger.info(TAG, "playSvgaAsync giftsvga start ===========  rawId " + rawId + "  "
            + System.currentTimeMillis());
        BackgroundExecutor.execute(new BackgroundTask<java.io.InputStream>() {
            @Override
            public java.io.InputStream doInBackground() {
                return context.getResources().openRawResource(rawId);
            }

            @Override
            public void onSuccess(final java.io.InputStream inputStream) {
                try {
                    // Same parser call as playRawSvga, with the resource entry name passed
                    // alongside the stream.
                    parser.䯣(inputStream, context.getResources().getResourceEntryName(rawId), new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity entity) {
                            try {
                                if (svgaTransform != null) {
                                    svgaTransform.invoke(entity);
                                }
                                final SvgaQueueItem item = new SvgaQueueItem(entity);
                                view.setImageDrawable(item);
                                view.setLoops(loops);
                                view.setCallback(new SVGACallback() {
                                    @Override
                                    public void onFinished() {
                                        if (callback != null) {
                                            callback.onFinished();
                                        }
                                        // Only the callback is detached on finish; view.clear() is
                                        // not called here, unlike the URL variants.
                                        view.setCallback(null);
                                    }

                                    @Override
                                    public void onPause() {
                                        if (callback != null) {
                                            callback.onPause();
                                        }
                                    }

                                    @Override
                                    public void onRepeat() {
                                        if (callback != null) {
                                            callback.onRepeat();
                                        }
                                    }

                                    @Override
                                    public void onStep(int frame, double percentage) {
                                        if (callback != null) {
                                            callback.onStep(frame, percentage);
                                        }
                                    }
                                });
                                SvgaWrapper svgaWrapper = new SvgaWrapper();
                                svgaWrapper.setView(view);
                                svgaWrapper.play();
                            } catch (Throwable e) {
                                Logger.error(TAG, "[playSvgaAsync] error " + e);
                            }
                        }

                        @Override
                        public void onError() {
                            Logger.error(TAG, "[playSvgaAsync] onError");
                        }
                    }, true);
                } catch (Throwable e) {
                    Logger.error(TAG, "[playSvgaAsync] error ", e);
                }
            }
        });
    }

    /**
     * Works like playGiftSvgaFromUrl, plus a 10 s download timeout, a fallback countdown for a
     * one-pass play, a hardware layer while playing, and the same scale handling as playRawSvga.
     */
    public static void playGiftSvgaWithCountdown(final SVGAImageView view, final String uri, final int loops, Map<String, Bitmap> bitmaps, Map<String, String> texts, final Map<String, TextPaint> textPaints,
                                                 HashSet<String> flags, final SVGACallback callback, final SVGAParser.ParseCompletion parseCompletion) {
        // Every path that ends early in this method, including the parser's onError, clears the
        // global play state.
        try {
            Context context = view.getContext();
            SVGAParser parser = new SVGAParser(context);
            String TAG = "SvgaHelper";
            Logger.info(TAG, "playSvgaAsync2 giftsvga start =========== url= " + uri + "  " + System.currentTimeMillis());

            // The URL is built before the timeout, so a malformed uri goes to the catch below
            // before any countdown has started.
            final URL url = new URL(uri);
            // The 10 s timeout starts before the download and is reset and released in both
            // onComplete and onError, so it fires only if neither arrives within that time.
            final QuartzCountdown timeout = createTimeoutCountdown(callback, true);
            timeout.start();

            parser.亼(url, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity entity) {
                    try {
                        timeout.reset();
                        timeout.release();
                        Logger.info(TAG, "download giftsvga success =========== " + System.currentTimeMillis());
                        // From here on the setup matches playRawSvga (hardware layer, overlays,
                        // widening, entity countdown), with hidden-layer flags added.
                        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        final SvgaTextOverlay svgaTextOverlay = new SvgaTextOverlay();
                        if (bitmaps != null) {
                            for (Map.Entry<String, Bitmap> entry : bitmaps.entrySet()) {
                                svgaTextOverlay.setImage(entry.getValue(), entry.getKey());
                            }
                            bitmaps.clear();
                        }

                        if (texts != null && textPaints != null) {
                            for (Map.Entry<String, String> entry : texts.entrySet()) {
                                StaticLayout textLayout = buildTextLayout(entry.getValue(), textPaints.get(entry.getKey()));
                                svgaTextOverlay.setText(textLayout, entry.getKey());
                            }
                            texts.clear();
                            textPaints.clear();
                        }
                        if (flags != null) {
                            for (String flagName : flags) {
                                svgaTextOverlay.setHidden(true, flagName);
                            }
                            flags.clear();
                        }

                        final ImageView.ScaleType scaleType = widenSvgaImage(entity, view);

                        final QuartzCountdown countdown = getEntityCountdown(entity, callback, true);
                        countdown.bindLifecycle(ViewExKt.getOwner(view));
                        final SvgaQueueItem item = new SvgaQueueItem(entity, svgaTextOverlay);
                        view.setImageDrawable(item);
                        view.setLoops(loops);
                        view.setCallback(new SVGACallback() {
                            @Override
                            public void onPause() {
                                if (callback != null) {
                                    callback.onPause();
                                }
                            }

                            @Override
                            public void onFinished() {
                                // Same cleanup order as playRawSvga's onFinished, ending with the
                                // saved scale type restored.
                                countdown.release();
                                view.setLayerType(View.LAYER_TYPE_NONE, null);
                                if (callback != null) {
                                    callback.onFinished();
                                }
                                ServiceLocator.callback(IPlayStateChangNotify.class).onFinish();
                                view.clear();
                                view.setCallback(null);
                                view.setScaleType(scaleType);
                            }

                            @Override
                            public void onStep(int frame, double percentage) {
                                if (callback != null) {
                                    callback.onStep(frame, percentage);
                                }
                            }

                            @Override
                            public void onRepeat() {
                                if (callback != null) {
                                    callback.onRepeat();
                                }
                            }
                        });
                        view.setVisibility(View.VISIBLE);
                        view.startAnimation();
                        // One pass only, as in playRawSvga.
                        if (loops == 1) {
                            countdown.start();
                        }

                    } catch (Throwable e) {
                        // A setup failure after the download still clears the global play state,
                        // and parseCompletion below still runs.
                        ServiceLocator.callback(IPlayStateChangNotify.class).onFinish();
                        Logger.error(TAG, "playSvgaAsync error " + e);
                    }
                    if (parseCompletion != null) {
                        parseCompletion.onComplete(entity);

                    }
                }

                @Override
                public void onError() {
                    timeout.reset();
                    timeout.release();
                    Logger.info("SvgaHelper", "->playSvgaAsync onError ");
                    // Unlike playGiftSvgaFromUrl, a parser error here also clears the global play
                    // state.
                    ServiceLocator.callback(IPlayStateChangNotify.class).onFinish();
                    if (parseCompletion != null) {
                        parseCompletion.onError();
                    }
                }
            });
        } catch (Exception e) {
            Logger.info("SvgaHelper", "->playSvgaAsync error " + e);
            // Setup failures, such as a malformed uri, also clear the global play state.
            ServiceLocator.callback(IPlayStateChangNotify.class).onFinish();
        }
    }

    /**
     * Lays out the text centred, with outer width 0, line-spacing multiplier 1, extra spacing 0
     * and no font padding, using the caller's paint. Each gift method passes it the paint found
     * under the text's key.
     */
    public static StaticLayout buildTextLayout(String text, TextPaint textPaint) {
        SpannableStringBuilder s = new SpannableStringBuilder(text);
        StaticLayout builtLayout = new StaticLayout(s, 0, s.length(), textPaint, 0, Layout.Alignment.ALIGN_CENTER, 1f, 0,
            false);
        // limit the layout to a single visible line
        ReflectUtil.setField(builtLayout, "mMaximumVisibleLineCount", 1);
        return builtLayout;
    }

    /**
     * Countdown that reports the play as finished if the download does not complete in time.
     */
    public static QuartzCountdown createTimeoutCountdown(final SVGACallback callback, final boolean stateCallback) {
        // Delay is 10 * 1000f = 10000 ms. When it stops it calls callback.onFinished if a callback
        // was given, and notifies IPlayStateChangNotify only when stateCallback is true, the same
        // reporting as buildEntityCountdown.
        QuartzCountdown.Builder builder = new QuartzCountdown.Builder();
        builder.setDelay((long) (10 * 1000f));
        builder.setInterval(1000);
        builder.setListener(new QuartzCountdown.QuartzCountdownListener() {

            @Override
            public void onStopped(QuartzCountdown countdown) {
                if (callback != null) {
                    callback.onFinished();
                }
                if (stateCallback) {
                    ServiceLocator.callback(IPlayStateChangNotify.class).onFinish();
                }
            }

            @Override
            public void onTic(QuartzCountdown countdown, long millisUntilFinished) {

            }
        }, false);
        return builder.build();
    }
}
