package app.core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.duowan.makefriends.framework.image.IImageListener;

import java.io.InputStream;
import java.net.URL;

import app.util.executor.BackgroundExecutor;

/** Loads an image from its url off the main thread and hands it to a listener on the main thread. */
public final class ImageLoader {

    private static final LruCache<String, Bitmap> MEMORY = new LruCache<>(32);

    private final Context context;
    private boolean drawable;
    private boolean skipMemoryCache;
    private String url;
    private IImageListener listener;
    private View view;
    private int resId;
    private ImageView target;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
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
            target.setImageResource(resId);
            return;
        }
        this.target = target;
        submit();
    }

    public ImageLoader asDrawable() {
        drawable = true;
        return this;
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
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
                    bitmap = BitmapFactory.decodeStream(in);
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
            final Bitmap result = bitmap;
            final String failure = error;
            BackgroundExecutor.getMainHandler().post(() -> deliver(result, failure));
        });
    }

    private void deliver(Bitmap bitmap, String error) {
        if (target != null && bitmap != null) {
            target.setImageBitmap(bitmap);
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
