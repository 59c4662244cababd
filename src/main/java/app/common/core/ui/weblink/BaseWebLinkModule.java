package app.common.core.ui.weblink;

import android.view.View;

import com.duowan.makefriends.common.provider.location.callback.LocationCallback;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function5;

/**
 * A named group of native functions that a web page calls through {@link WebLinkBridge}.
 * A subclass answers its functions in invokeModule and hands the rest here, where the functions
 * it registered are looked up by name.
 */
public abstract class BaseWebLinkModule implements LocationCallback.OnLocationUpdate {
    private final Map<String, Function5<View, String, String, String, Function2<? super String, ? super String, Unit>, String>> functions = new HashMap<>();

    public BaseWebLinkModule() {
        registerFunctions();
    }

    public abstract String getModuleName();

    /** Registers the module's functions that are looked up by name. */
    public void registerFunctions() {
    }

    /** The function gets (view, function name, param, callback id, callback). */
    public final void registerFunction(String name, Function5<View, String, String, String, Function2<? super String, ? super String, Unit>, String> function) {
        functions.put(name, function);
    }

    /** The synchronous answer to the page, or null for a function this module does not have. */
    public String invokeModule(View view, String funcName, String param, String callbackId, Function2<? super String, ? super String, Unit> invokeModuleCallback) {
        Function5<View, String, String, String, Function2<? super String, ? super String, Unit>, String> function = functions.get(funcName);
        return function == null ? null : function.invoke(view, funcName, param, callbackId, invokeModuleCallback);
    }

    /** The device's location has been reported; a module waiting for it answers its page. */
    public void onReportLocationSuccess() {
    }

    /** Each new fix (the bridge registers the module for them) is the location reported. */
    @Override
    public void onLocationUpdateSuccess() {
        onReportLocationSuccess();
    }

    @Override
    public void onLocationUpdateFail() {
    }
}
