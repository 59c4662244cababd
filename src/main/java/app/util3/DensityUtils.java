package app.util3;

import android.content.Context;

/**
 * Converts dp values to whole pixels using the current display density.
 */
public class DensityUtils
{
  /**
   * 根据手机分辨率从 DIP(与分辨率无关的像素) 的单位 转成为 PX(像素) dpi转px
   */
  public static int dpToPx(Context context, int dip)
  {
    // The result is truncated, not rounded: 3 dp at density 1.5 gives 4.5, returned as 4.
    float density = context.getResources().getDisplayMetrics().density;
    return (int) (dip * density);
  }
}
