package com.duowan.makefriends.common;

import android.app.Activity;
import android.app.ProgressDialog;

import app.util.executor.BackgroundExecutor;

/** A modal "loading" box that closes itself after a timeout if nobody hides it first. */
public class LoadingTipBox {

    private final ProgressDialog dialog;
    private final Runnable timeout;

    public LoadingTipBox(Activity activity) {
        dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        timeout = this::hideDialog;
    }

    public void setText(int resId) {
        dialog.setMessage(dialog.getContext().getString(resId));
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
