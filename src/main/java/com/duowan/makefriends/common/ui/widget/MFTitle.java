/*
 * Lays out four children in one vertically centred row: left image button, title, right image
 * button, right text button. The title has zero width and weight 1, so it fills whatever space the
 * buttons leave. Each setter fills in one child from resource ids and a click listener.
 */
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
    private final ImageView rightImageBtn;
    private final TextView rightTextBtn;

    public MFTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftBtn = new ImageView(context);
        title = new TextView(context);
        addView(leftBtn);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        rightImageBtn = new ImageView(context);
        rightTextBtn = new TextView(context);
        addView(rightImageBtn);
        addView(rightTextBtn);
    }

    /** The title text and its colour, both resource ids. */
    public void setTitle(int textRes, int colorRes) {
        title.setText(textRes);
        // Resources.getColor with a null theme resolves the colour without theme attributes; an
        // unknown id throws Resources.NotFoundException.
        title.setTextColor(getResources().getColor(colorRes, null));
    }

    public void setLeftBtn(int drawableRes, View.OnClickListener listener) {
        leftBtn.setImageResource(drawableRes);
        leftBtn.setOnClickListener(listener);
    }

    /** Shows or hides the left button. */
    public void setLeftAreaVisible(boolean visible) {
        // GONE rather than INVISIBLE frees the button's width, so the weighted title grows into
        // it.
        leftBtn.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The right image button; drawable 0 shows none. */
    public void setRightImageBtn(int drawableRes, View.OnClickListener listener) {
        if (drawableRes == 0) {
            rightImageBtn.setImageDrawable(null);
        } else {
            rightImageBtn.setImageResource(drawableRes);
        }
        // The listener is set even when drawable 0 leaves the button empty.
        rightImageBtn.setOnClickListener(listener);
    }

    /** The right text button: text and colour resource ids. */
    public void setRightTextBtn(int textRes, int colorRes, View.OnClickListener listener) {
        rightTextBtn.setText(textRes);
        // Same colour lookup as setTitle.
        rightTextBtn.setTextColor(getResources().getColor(colorRes, null));
        rightTextBtn.setOnClickListener(listener);
    }
}
