// Stand-in for the SVGA player library's dynamic entity (images, texts and hidden layers put over
// named layers), under the name the app's code uses; the placeholder drawing does not paint them.
package app.media.svga;

import android.graphics.Bitmap;
import android.text.StaticLayout;
import android.text.TextPaint;

public class SvgaTextOverlay {

    public void setImage(Bitmap bitmap, String key) {
    }

    public void setText(StaticLayout layout, String key) {
    }

    public void setText(String text, TextPaint paint, String key) {
    }

    public void setHidden(boolean value, String key) {
    }
}
