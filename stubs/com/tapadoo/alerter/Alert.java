// Stand-in for the Tapadoo Alerter's Alert view: a banner with a title, a text and a custom layout, shown for a duration.
package com.tapadoo.alerter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Alert extends FrameLayout {
    private final LinearLayout background;
    private final TextView title;
    private final TextView text;
    private final View layoutContainer;
    private OnShowAlertListener onShowListener;
    private OnHideAlertListener onHideListener;
    private long duration = 3000;
    private boolean infiniteDuration;
    private boolean dismissible = true;
    private boolean swipeToDismiss;
    private float downX;

    public Alert(Context context, int layoutId) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        background = new LinearLayout(context);
        background.setId(com.duowan.xunyou.R.id.llAlertBackground);
        background.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        text = new TextView(context);
        title.setVisibility(GONE);
        text.setVisibility(GONE);
        background.addView(title);
        background.addView(text);
        layoutContainer = LayoutInflater.from(context).inflate(layoutId, background, false);
        background.addView(layoutContainer);
        addView(background);
        background.setOnClickListener(v -> {
            if (dismissible) {
                hide();
            }
        });
    }

    public void enableSwipeToDismiss() {
        swipeToDismiss = true;
    }

    public void setTitle(CharSequence value) {
        title.setText(value);
        title.setVisibility(VISIBLE);
    }

    public void setTitleAppearance(int textAppearance) {
        title.setTextAppearance(textAppearance);
    }

    public void setText(CharSequence value) {
        text.setText(value);
        text.setVisibility(VISIBLE);
    }

    public void setTextAppearance(int textAppearance) {
        text.setTextAppearance(textAppearance);
    }

    public void setAlertBackgroundColor(int color) {
        background.setBackgroundColor(color);
    }

    public void setLayoutGravity(int gravity) {
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEnableInfiniteDuration(boolean infiniteDuration) {
        this.infiniteDuration = infiniteDuration;
    }

    public boolean isDismissible() {
        return dismissible;
    }

    public void setDismissible(boolean dismissible) {
        this.dismissible = dismissible;
    }

    public void setOnShowListener(OnShowAlertListener listener) {
        onShowListener = listener;
    }

    public void setOnHideListener(OnHideAlertListener listener) {
        onHideListener = listener;
    }

    public View getLayoutContainer() {
        return layoutContainer;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (onShowListener != null) {
            onShowListener.onShow();
        }
        if (!infiniteDuration) {
            postDelayed(this::hide, duration);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeToDismiss && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
        }
        if (swipeToDismiss && ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(ev.getRawX() - downX) > getWidth() / 3f) {
            hide();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Removes the alert from its parent and tells the hide listener. */
    public void hide() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            return;
        }
        // The alert leaves its parent at once, with no exit animation, unlike the Alerter
        // library's Alert, which animates out before it is removed.
        parent.removeView(this);
        if (onHideListener != null) {
            onHideListener.onHide();
        }
    }
}
