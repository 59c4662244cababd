package com.duowan.makefriends.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A screen's title bar: a left button and a title. */
public class MFTitle extends LinearLayout {

    private final ImageView leftBtn;
    private final TextView title;

    public MFTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftBtn = new ImageView(context);
        title = new TextView(context);
        addView(leftBtn);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    /** The title text and its colour, both resource ids. */
    public void setTitle(int textRes, int colorRes) {
        title.setText(textRes);
        title.setTextColor(getResources().getColor(colorRes, null));
    }

    public void setLeftBtn(int drawableRes, View.OnClickListener listener) {
        leftBtn.setImageResource(drawableRes);
        leftBtn.setOnClickListener(listener);
    }
}
