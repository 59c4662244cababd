/*
 * Detects the soft keyboard from changes in the window's visible height. The constructor registers
 * a global layout listener on the activity's decor view. On each layout pass it measures the
 * visible display frame and compares that height with a stored baseline, reporting a show or hide
 * when the height changes by more than 200. attach builds the detector and sets its callback in
 * one call.
 */
package com.duowan.makefriends.room;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import base.log.Logger;

public class SoftKeyBoardListener {

    /**
     * Both methods receive the change in visible height, in pixels, that triggered them.
     */
    public interface  OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);
        void keyBoardHide(int height);
    }

    //activity的rootView
    public View rootView;
    //rootView可视区域高度
    public int             rootViewVisibleHeight;
    //监听接口
    public OnSoftKeyBoardChangeListener mOnSoftKeyBoardChangeListener;

    public SoftKeyBoardListener(Activity activity) {
        //获取activity的根视图
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> handleLayoutChange());
    }

    private void handleLayoutChange() {

        //获取当前根视图在屏幕上显示的大小
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int visibleHeight = r.height();
        if (visibleHeight == rootViewVisibleHeight) {
            return;
        }
        Logger.info("SoftKeyBoardListener", "visibleHeight=" + visibleHeight +
                "  rootViewVisibleHeight=" + rootViewVisibleHeight);


        // The baseline starts at 0, so the first measured height only sets it.
        if (rootViewVisibleHeight == 0) {
            rootViewVisibleHeight = visibleHeight;
            return;
        }

        //根视图显示高度没有变化，可以看作软键盘显示／隐藏状态没有改变
        if (rootViewVisibleHeight == visibleHeight) {
            return;
        }

        //根视图显示高度变小超过200，可以看作软键盘显示了
        if (rootViewVisibleHeight - visibleHeight > 200) {
            if (mOnSoftKeyBoardChangeListener != null) {
                Logger.debug("SoftKeyBoardListener", "keyBoardShow");
                mOnSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
            }
            // The baseline moves even when no callback is set, so a callback added later starts
            // from the current state.
            rootViewVisibleHeight = visibleHeight;
            return;
        }

        //根视图显示高度变大超过200，可以看作软键盘隐藏了
        if (visibleHeight - rootViewVisibleHeight > 200) {
            if (mOnSoftKeyBoardChangeListener != null) {
                Logger.debug("SoftKeyBoardListener", "keyBoardHide");
                mOnSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
            }
            rootViewVisibleHeight = visibleHeight;
        }

    }

    public static void attach(Activity activity, OnSoftKeyBoardChangeListener listener) {
        // The new instance is not returned; it stays reachable through the layout listener on the
        // decor view.
        new SoftKeyBoardListener(activity).setListener(listener);
    }

    public final void setListener(OnSoftKeyBoardChangeListener listener) {
        mOnSoftKeyBoardChangeListener = listener;
    }
}
