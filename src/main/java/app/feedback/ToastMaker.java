/*
 * Builds centered custom toasts from inflated layouts: an icon-only image toast, a text toast with
 * a type-dependent icon, and a text toast on a supplied drawable background. Each constructor
 * inflates its layout, fills it, and creates the Toast through ToastUtil.create. In debug builds
 * the constructors throw unless they are called on the main thread. show posts display to the UI
 * thread, and the showType and showInfo helpers wrap both construction and showing in
 * ThreadUtils.runOnUiThread so they can be called from any thread. The static helpers ignore their
 * context argument and use the application context from AppContextHolder.
 */
package app.feedback;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.makefriends.framework.appinfo.AppInfo;
import app.context.AppContextHolder;
import com.duowan.xunyou.R;

import app.file.storage.DimenUtil;
import app.file.storage.ToastUtil;
import app.core.media.video.base.ThreadUtils;

public class ToastMaker {
    /**
     * Created fresh by each constructor; display shows it only if it is non-null.
     */
    public Toast toast;
    public int duration;
    public View view;

    public ToastMaker(Context theme, int icon, int duration) {
        // The check runs only in debug builds; release builds construct off the main thread
        // without this error.
        if (AppInfo.isDebug() && Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("makeImageToast use in Main.");
        }
        this.duration = duration;
        LayoutInflater inflate = (LayoutInflater) theme.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflate.inflate(2131558598, null);
        ImageView view = this.view.findViewById(R.id.icon_img_toast);
        view.setImageResource(icon);
        // The icon image is stretched to the full screen width and height reported by DimenUtil.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = DimenUtil.getScreenWidth(theme);
        layoutParams.height = DimenUtil.getScreenHeight(theme);
        view.setLayoutParams(layoutParams);
        if (toast != null) {
            toast.cancel();
        }
        toast = ToastUtil.create();
        toast.setDuration(duration);
        toast.setView(this.view);
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    public ToastMaker(Context theme, int type, String text, int duration) {
        if (AppInfo.isDebug() && Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("makeImageToast use in Main.");
        }
        this.duration = duration;
        LayoutInflater inflate = (LayoutInflater) theme.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflate.inflate(2131558599, null);
        View llToastContent = view.findViewById(R.id.ll_toast);
        // The content block is sized to 71.25% of the screen width: a screen 1080 px wide gives
        // 769, since the int cast truncates 769.5.
        ViewGroup.LayoutParams linearparams = llToastContent.getLayoutParams();
        DisplayMetrics dm = theme.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        ((FrameLayout.LayoutParams) linearparams).width = (int)(screenWidth * 0.7125);
        llToastContent.setLayoutParams(linearparams);
        TextView tvToast = view.findViewById(R.id.tv_toast);
        ImageView ivToast = view.findViewById(R.id.icon_toast);
        tvToast.setText(text);
        ivToast.setImageResource(getIconRes(type));
        // The dimension is read in pixels and converted to sp, because setTextSize with one
        // argument expects sp.
        tvToast.setTextSize(DimenUtil.pxToSp(theme,(int) theme.getResources().getDimension(2131165339)));

        if (toast != null) {
            toast.cancel();
        }
        toast = ToastUtil.create();
        toast.setDuration(duration);
        toast.setView(this.view);
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    /**
     * Types 1, 2 and 3 each map to their own icon; any other value, including 0, falls through to
     * the default icon.
     */
    public static int getIconRes(int type) {
        switch (type) {
            case 1:
                return 2131231537;
            case 2:
                return 2131231535;
            case 3:
                return 2131231538;
            default:
                return 2131231536;
        }
    }

    public static void showInfoToast(String toast) {
        showType1ToastWithContext(AppContextHolder.getContext(), toast);
    }

    public static void showInfoToastRes(int textId) {
        showType1ToastRes(AppContextHolder.getContext(), textId);
    }

    /**
     * Always builds on the application context; the theme argument is not used.
     */
    @Deprecated
    public static ToastMaker makeTextToastWithType(Context theme, int type, String text, int duration) {
        return new ToastMaker(AppContextHolder.getContext(), type, text, duration);
    }

    public static void showType2Toast(String toast) {
        showType2ToastWithContext(AppContextHolder.getContext(), toast);
    }

    /**
     * Type 2 is also used by showResToast and by the network failure toast in CommonUtils.
     */
    @Deprecated
    public static void showType2ToastWithContext(Context context, String toast) {
        ThreadUtils.runOnUiThread(() -> ToastMaker.makeTextToastWithType(AppContextHolder.getContext(), 2, toast, 2000).show());
    }

    @Deprecated
    public static void showType0ToastWithContext(Context context, String toast) {
        ThreadUtils.runOnUiThread(() -> ToastMaker.makeTextToastWithType(AppContextHolder.getContext(), 0, toast, 2000).show());
    }

    @Deprecated
    public static void showType3ToastWithContext(Context context, String toast) {
        ThreadUtils.runOnUiThread(() -> ToastMaker.makeTextToastWithType(AppContextHolder.getContext(), 3, toast, 2000).show());
    }

    public static void showType3Toast(String toast) {
        showType3ToastWithContext(AppContextHolder.getContext(), toast);
    }

    /**
     * Private so that callers go through show, which moves this call onto the UI thread.
     */
    private void display() {
        if (toast != null) {
            toast.show();
        }
    }

    /**
     * The string is resolved from the application context and then shown as a type 2 toast.
     */
    @Deprecated
    public static void showType2ToastRes(Context context, int textId) {
        Context appContext = AppContextHolder.getContext();
        showType2ToastWithContext(appContext, appContext.getString(textId));
    }

    @Deprecated
    public static void showType1ToastWithContext(Context context, String toast) {
        ThreadUtils.runOnUiThread(() -> ToastMaker.makeTextToastWithType(AppContextHolder.getContext(), 1, toast, 2000).show());
    }

    @Deprecated
    public static void showType1ToastRes(Context context, int textId) {
        Context appContext = AppContextHolder.getContext();
        showType1ToastWithContext(appContext, appContext.getString(textId));
    }

    /**
     * The int is passed to the icon-only constructor, which uses it as the image resource rather
     * than as text.
     */
    @Deprecated
    public static ToastMaker makeResToast(Context context, int text, int duration) {
        return new ToastMaker(AppContextHolder.getContext(), text, duration);
    }

    public static ToastMaker makeDrawableToast(Context context, String text, Drawable resRedBag, int duration) {
        return new ToastMaker(AppContextHolder.getContext(), text, resRedBag, duration);
    }

    @Deprecated
    public static void showType3ToastRes(Context context, int textId) {
        Context appContext = AppContextHolder.getContext();
        showType3ToastWithContext(appContext, appContext.getString(textId));
    }

    public static void showResToast(int textId) {
        showType2ToastRes(AppContextHolder.getContext(), textId);
    }

    /**
     * The first argument is forwarded as the type that getIconRes uses to select the icon.
     */
    public static ToastMaker makeTextToast(int resId, String text, int duration) {
        return makeTextToastWithType(AppContextHolder.getContext(), resId, text, duration);
    }

    /**
     * 可在子线程中直接调用
     */
    public void show() {
        // Only display runs on the UI thread; the object must already be built, which in debug
        // builds requires the main thread.
        ThreadUtils.runOnUiThread(this::display);
    }

    /**
     * Here the drawable becomes the background of a TextView that carries the text, rather than an
     * ImageView icon.
     */
    public ToastMaker(Context theme, String text, Drawable redBag, int duration) {
        if (AppInfo.isDebug() && Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("makeImageToast use in Main.");
        }
        this.duration = duration;
        LayoutInflater inflate = (LayoutInflater) theme.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflate.inflate(2131558600, null);
        TextView view = this.view.findViewById(R.id.icon_img_toast);
        view.setBackgroundDrawable(redBag);
        view.setText(text);
        if (toast != null) {
            toast.cancel();
        }
        toast = ToastUtil.create();
        toast.setDuration(duration);
        toast.setView(this.view);
        toast.setGravity(Gravity.CENTER, 0, 0);
    }
}
