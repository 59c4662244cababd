/*
 * Pairs a decoded bitmap with its optional nine-patch chunk and turns the two into a
 * NinePatchDrawable, using the chunk's bytes and padding when a chunk is present.
 */
package app.drawable.ninepatch;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import com.qingyu.richtextparser.framework.ninepatch.NinePatchChunk;

public class NinePatchBitmap {
  public final Bitmap bitmap;
  public final NinePatchChunk chunk;

  public NinePatchBitmap(Bitmap bitmap, NinePatchChunk chunk) {
    this.bitmap = bitmap;

    this.chunk = chunk;
  }

  /**
   * Returns null without a bitmap; without a chunk the drawable gets null chunk bytes and an empty
   * Rect as padding.
   */
  public NinePatchDrawable toDrawable(Resources resources, String url) {
    if (bitmap == null) {
      return null;
    }

    if (chunk == null) {
      return new NinePatchDrawable(resources, bitmap, null, new Rect(), url);
    }

    return new NinePatchDrawable(resources, bitmap, chunk.toBytes(), chunk.padding, url);
  }
}
