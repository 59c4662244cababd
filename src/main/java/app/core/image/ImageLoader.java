package app.core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.duowan.makefriends.framework.image.BitmapTarget;
import com.duowan.makefriends.framework.image.IImageListener;

import java.io.InputStream;
import java.net.URL;

import app.util.executor.BackgroundExecutor;

/** Loads an image from its url off the main thread and hands it to a listener on the main thread. */
public final class ImageLoader {

    private static final LruCache<String, Bitmap> MEMORY = new LruCache<>(32);
    /** The load each image view waits for; a result for any other load is not shown in it. */
    private static final java.util.Map<View, ImageLoader> PENDING = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    private final Context context;
    private boolean drawable;
    private boolean skipMemoryCache;
    private boolean circle;
    private String url;
    private IImageListener listener;
    private View view;
    private int resId;
    private ImageView target;
    private BitmapTarget bitmapTarget;
    private int placeholderId;
    private int errorId;
    private int cornerPx;
    private boolean topCornersOnly;
    private ImageDecodeFormat format = ImageDecodeFormat.PREFER_ARGB_8888;

    /** The pixel format an image is decoded to. */
    public enum ImageDecodeFormat { PREFER_ARGB_8888, PREFER_RGB_565 }

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public static ImageLoader with(View view) {
        return new ImageLoader(view.getContext());
    }

    /** Drops the view's pending load, so its late result no longer shows there. */
    public void clean(View view) {
        PENDING.remove(view);
    }

    public static ImageLoader with(android.app.Fragment fragment) {
        return new ImageLoader(fragment.getActivity());
    }

    public ImageLoader loadDrawableResId(int resId) {
        this.resId = resId;
        return this;
    }

    /** Shows a drawable resource at once, or else the url's image once it is loaded. */
    public void into(ImageView target) {
        if (resId != 0) {
            PENDING.remove(target);
            target.setImageResource(resId);
            return;
        }
        this.target = target;
        PENDING.put(target, this);
        if (placeholderId != 0 && target != null) {
            target.setImageResource(placeholderId);
        }
        submit();
    }

    /** Shown in the target while the image loads. */
    public ImageLoader placeholder(int resId) {
        placeholderId = resId;
        return this;
    }

    /** Shown in the target when the image can't be loaded. */
    public ImageLoader error(int resId) {
        errorId = resId;
        return this;
    }

    /** Rounds the image's corners by this many pixels. */
    public ImageLoader transformCorner(int px) {
        cornerPx = px;
        return this;
    }

    /** Rounds only the image's two top corners by this many pixels. */
    public ImageLoader transformTopCorner(int px) {
        cornerPx = px;
        topCornersOnly = true;
        return this;
    }

    /** Decodes the image to this pixel format. */
    public ImageLoader format(ImageDecodeFormat format) {
        this.format = format;
        return this;
    }

    public ImageLoader asDrawable() {
        drawable = true;
        return this;
    }

    /** A drawable resource, shown at once (as loadDrawableResId). */
    public ImageLoader load(int resId) {
        return loadDrawableResId(resId);
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    /** The portrait at url, cropped to a circle. */
    public ImageLoader loadPortraitCircle(String url) {
        circle = true;
        return load(url);
    }

    /** Bitmaps are what this loader delivers; kept for the callers' chain. */
    public ImageLoader asBitmap() {
        return this;
    }

    /** An animated image: this loader shows its first frame. */
    public ImageLoader asGif2() {
        return this;
    }

    /** Shows the image in target as into does; onShown runs once it is shown there. */
    public void intoGif2(ImageView target, Runnable onShown) {
        listener(new IImageListener() {
            @Override
            public void onResourceReady(android.graphics.drawable.Drawable drawable, View view) {
                onShown.run();
            }

            @Override
            public void onResourceReady(Bitmap bitmap, View view) {
                onShown.run();
            }

            @Override
            public void onLoadFailed(String error, View view) {
            }
        }, target);
        into(target);
    }

    public ImageLoader transformCircle() {
        circle = true;
        return this;
    }

    public ImageLoader loadPortrait(String url) {
        return load(url);
    }

    /** Loads the image and hands the bitmap, or null on failure, to the target on the main thread. */
    public void getBitmap(BitmapTarget target) {
        this.bitmapTarget = target;
        submit();
    }

    /** Loads the image on the calling (background) thread; null on failure. */
    public Bitmap getBitmap() {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    public ImageLoader skipMemoryCache() {
        skipMemoryCache = true;
        return this;
    }

    public ImageLoader listener(IImageListener listener, View view) {
        this.listener = listener;
        this.view = view;
        return this;
    }

    public void submit() {
        BackgroundExecutor.execute(() -> {
            Bitmap bitmap = skipMemoryCache || url == null ? null : MEMORY.get(url);
            String error = null;
            if (bitmap == null) {
                try (InputStream in = new URL(url).openStream()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = format == ImageDecodeFormat.PREFER_RGB_565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                } catch (Exception e) {
                    error = String.valueOf(e);
                }
                if (bitmap == null && error == null) {
                    error = "not an image: " + url;
                }
                if (bitmap != null && !skipMemoryCache) {
                    MEMORY.put(url, bitmap);
                }
            }
            Bitmap shaped = circle && bitmap != null ? cropCircle(bitmap) : bitmap;
            final Bitmap result = cornerPx > 0 && shaped != null ? roundCorners(shaped, cornerPx, topCornersOnly) : shaped;
            final String failure = error;
            BackgroundExecutor.getMainHandler().post(() -> deliver(result, failure));
        });
    }

    private static Bitmap cropCircle(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new android.graphics.BitmapShader(source, android.graphics.Shader.TileMode.CLAMP, android.graphics.Shader.TileMode.CLAMP));
        new android.graphics.Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }

    private static Bitmap roundCorners(Bitmap source, int px, boolean topOnly) {
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new android.graphics.BitmapShader(source, android.graphics.Shader.TileMode.CLAMP, android.graphics.Shader.TileMode.CLAMP));
        android.graphics.Canvas canvas = new android.graphics.Canvas(out);
        canvas.drawRoundRect(0, 0, source.getWidth(), source.getHeight(), px, px, paint);
        if (topOnly) {
            canvas.drawRect(0, Math.max(0, source.getHeight() - px), source.getWidth(), source.getHeight(), paint);
        }
        return out;
    }

    private void deliver(Bitmap bitmap, String error) {
        if (target != null && PENDING.get(target) != this) {
            target = null;
        }
        if (target != null && bitmap != null) {
            target.setImageBitmap(bitmap);
        } else if (target != null && errorId != 0) {
            target.setImageResource(errorId);
        }
        if (bitmapTarget != null) {
            bitmapTarget.onResourceReady(bitmap);
        }
        if (listener == null) {
            return;
        }
        if (bitmap == null) {
            listener.onLoadFailed(error, view);
        } else if (drawable) {
            listener.onResourceReady(new BitmapDrawable(context.getResources(), bitmap), view);
        } else {
            listener.onResourceReady(bitmap, view);
        }
    }
}
