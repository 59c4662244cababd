package app.core.animation.player.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * A drawable named by a resource name, resolved in the app package when asked for. A null name
 * gives no drawable.
 */
public class DrawableLoader {
    private final Context context;
    private final String name;
    private final String type;

    private DrawableLoader(Context context, String name, String type) {
        this.context = context;
        this.name = name;
        this.type = type;
    }

    public static DrawableLoader loadDefault(Context context, String name) {
        return new DrawableLoader(context, name, "drawable");
    }

    public static DrawableLoader loadNamed(Context context, String name, String type) {
        return new DrawableLoader(context, name, type);
    }

    public Drawable getDrawable() {
        if (name == null || context == null) {
            return null;
        }
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        return id == 0 ? null : context.getResources().getDrawable(id, context.getTheme());
    }
}
