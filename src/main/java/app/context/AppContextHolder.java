package app.context;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.core.LegacyRoomBase;

/**
 * Holds the application and the app-wide models, one instance of each model class. The holder the
 * app makes is a LegacyRoomBase, whose release() also lets go of the room model's receiver.
 */
public class AppContextHolder {

    private static volatile AppContextHolder holder;
    private static volatile Application application;

    private final Map<Class<?>, Object> models = new ConcurrentHashMap<>();

    protected AppContextHolder() {
    }

    public static void init(Application application) {
        AppContextHolder.application = application;
        holder = new LegacyRoomBase();
    }

    public static AppContextHolder get() {
        return holder;
    }

    public static Context getContext() {
        return application;
    }

    /** Lets go of the app-wide models; the next getModel of a class makes a new one. */
    public void release() {
        models.clear();
    }

    @SuppressWarnings("unchecked")
    public <T> T getModel(Class<T> modelClass) {
        return (T) models.computeIfAbsent(modelClass, c -> {
            try {
                return c.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create model " + c.getName(), e);
            }
        });
    }

    /**
     * Checks where the app runs: 0 when its data folder is its own, 1 when the data folder cannot
     * be used, 2 when it lies outside the app's own path (a copied or cloned install).
     */
    public static int checkEnvironment() {
        Context context = getContext();
        File dataDir = new File(context.getApplicationInfo().dataDir);
        if (!dataDir.isDirectory() || !dataDir.canWrite()) {
            return 1;
        }
        File filesDir = context.getFilesDir();
        if (filesDir == null || !filesDir.getAbsolutePath().startsWith(dataDir.getAbsolutePath())) {
            return 2;
        }
        return 0;
    }
}
