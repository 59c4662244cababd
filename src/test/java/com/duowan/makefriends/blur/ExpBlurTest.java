package com.duowan.makefriends.blur;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpBlurTest {

    // I6: a bitmap is blurred in place: a lone white dot spreads over its neighbours only.
    @Test
    public void blurSpreadsADotOverItsRadiusInPlace() {
        Bitmap bitmap = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        bitmap.setPixel(2, 2, Color.WHITE);

        ExpBlur.blur(bitmap, 1);

        int spread = Color.rgb(28, 28, 28);
        assertEquals(spread, bitmap.getPixel(2, 2));
        assertEquals(spread, bitmap.getPixel(1, 1));
        assertEquals(spread, bitmap.getPixel(3, 2));
        assertEquals(Color.BLACK, bitmap.getPixel(0, 0));
        assertEquals(Color.BLACK, bitmap.getPixel(4, 2));
    }
}
