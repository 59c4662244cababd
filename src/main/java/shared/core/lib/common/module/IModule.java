package shared.core.lib.common.module;

import app.common.core.feedback.pref.PrefLocator;

/** Module lookup; preference modules are backed by SharedPreferences through PrefLocator. */
public interface IModule {
    static <T> T getModule(Class<T> type) {
        return PrefLocator.get(type);
    }
}
