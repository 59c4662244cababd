// Stand-in for the SVGA player library's dynamic entity (images, texts and hidden layers put over
// named layers), under the name the app's code uses; the placeholder drawing does not paint them.
package app.media.svga;

import android.graphics.Bitmap;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SvgaTextOverlay {
    public final Map<String, Bitmap> images = new HashMap<>();
    public final Map<String, Object> texts = new HashMap<>();
    public final Set<String> hidden = new HashSet<>();

    public void setImage(Bitmap bitmap, String key) {
        images.put(key, bitmap);
    }

    public void setText(StaticLayout layout, String key) {
        texts.put(key, layout);
    }

    public void setText(String text, TextPaint paint, String key) {
        texts.put(key, text);
    }

    public void setHidden(boolean value, String key) {
        if (value) {
            hidden.add(key);
        } else {
            hidden.remove(key);
        }
    }
}
