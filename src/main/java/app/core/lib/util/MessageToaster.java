package app.core.lib.util;

import android.widget.Toast;

import app.context.AppContextHolder;
import app.util.executor.BackgroundExecutor;

/** Short messages to the user as toasts, shown on the main thread from any thread. */
public class MessageToaster {

    public static void show(String text) {
        BackgroundExecutor.getMainHandler().post(() -> Toast.makeText(AppContextHolder.getContext(), text, Toast.LENGTH_SHORT).show());
    }

    public static void show(int resId) {
        show(AppContextHolder.getContext().getString(resId));
    }
}
