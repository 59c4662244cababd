package app.file.storage;

import android.content.Context;
import android.widget.Toast;

/** Makes toasts; null when there is no context to show one in. */
public class ToastHelper {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return context == null ? null : Toast.makeText(context, text, duration);
    }
}
