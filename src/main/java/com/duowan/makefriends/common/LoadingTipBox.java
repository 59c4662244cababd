package com.duowan.makefriends.common;

import android.app.Activity;
import android.app.ProgressDialog;

import app.util.executor.BackgroundExecutor;

/** A modal "loading" box that closes itself after a timeout if nobody hides it first. */
public class LoadingTipBox {

    private final ProgressDialog dialog;
    private final Runnable timeout;
    private OnTimeoutListener onTimeout;

    /** Told when the box closes itself at its timeout. */
    public interface OnTimeoutListener {
        void onTimeout();
    }

    public LoadingTipBox(Activity activity) {
        dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        timeout = () -> {
            hideDialog();
            if (onTimeout != null) {
                onTimeout.onTimeout();
            }
        };
    }

    /** A box with text shown on context's screen; null when context is not a screen. */
    public static LoadingTipBox showLoadingTipBox(android.content.Context context, String text) {
        if (!(context instanceof Activity)) {
            return null;
        }
        LoadingTipBox box = new LoadingTipBox((Activity) context);
        box.setText(text);
        box.show();
        return box;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void setText(int resId) {
        dialog.setMessage(dialog.getContext().getString(resId));
    }

    public void setText(String text) {
        dialog.setMessage(text);
    }

    public void setOnTimeoutListener(OnTimeoutListener listener) {
        onTimeout = listener;
    }

    /** Shows the box for at most 15 seconds. */
    public void show() {
        showDialog(15000);
    }

    /** Shows the box for at most timeoutMs milliseconds. */
    public void showDialog(int timeoutMs) {
        dialog.show();
        BackgroundExecutor.getMainHandler().postDelayed(timeout, timeoutMs);
    }

    public void hideDialog() {
        BackgroundExecutor.getMainHandler().removeCallbacks(timeout);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
