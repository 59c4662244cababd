package app.file.storage;

import android.widget.Toast;

import app.context.AppContextHolder;
import app.util.executor.BackgroundExecutor;

/** Short toasts from any thread; each is shown on the main thread. */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(String text) {
        BackgroundExecutor.getMainHandler().post(() ->
                Toast.makeText(AppContextHolder.getContext(), text, Toast.LENGTH_SHORT).show());
    }

    public static void show(int resId) {
        show(AppContextHolder.getContext().getString(resId));
    }

    /** A blank toast for a custom view. */
    public static Toast create() {
        return new Toast(AppContextHolder.getContext());
    }

    public static void showNoNetworkToast() {
        show("网络不可用，请检查网络设置");
    }
}
