package com.duowan.makefriends.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The photo preview's image view; the photo is shown fitted to the view. */
public class ZoomImageView extends ImageView {
    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
