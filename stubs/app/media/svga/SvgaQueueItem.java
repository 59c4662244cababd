// Stand-in for the SVGA player library's drawable (a movie with its overlay), under the name the
// app's code uses; getOverlay gives the movie. It paints a plain placeholder over its bounds until
// cleared.
package app.media.svga;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.opensource.svgaplayer.SVGAVideoEntity;

public class SvgaQueueItem extends Drawable {
    private final SVGAVideoEntity entity;
    private final Paint paint = new Paint();
    private boolean cleared = true;

    public SvgaQueueItem(SVGAVideoEntity entity) {
        this(entity, new SvgaTextOverlay());
    }

    public SvgaQueueItem(SVGAVideoEntity entity, SvgaTextOverlay overlay) {
        this.entity = entity;
        paint.setColor(Color.argb(0x40, 0x80, 0x80, 0x80));
    }

    public SVGAVideoEntity getOverlay() {
        return entity;
    }

    public void setCleared(boolean cleared) {
        this.cleared = cleared;
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) entity.getVideoSize().getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) entity.getVideoSize().getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!cleared) {
            canvas.drawRect(getBounds(), paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
