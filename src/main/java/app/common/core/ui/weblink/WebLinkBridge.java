package app.common.core.ui.weblink;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.core.service.ServiceLocator;
import base.log.Logger;
import kotlin.Unit;

/**
 * The page's door to the native modules, added to each app web view as window.webLink:
 * invoke(module, func, param, callbackId) returns the module's synchronous answer; later answers
 * go to the page's webLinkCallback(callbackId, result).
 */
public class WebLinkBridge {
    public static final String NAME = "webLink";
    private static final Map<String, BaseWebLinkModule> MODULES = new ConcurrentHashMap<>();

    private final WebView webView;

    public WebLinkBridge(WebView webView) {
        this.webView = webView;
    }

    /** The Application registers each module once; it hears the location updates in place of the module it replaces. */
    public static void register(BaseWebLinkModule module) {
        ServiceLocator.unregister(MODULES.put(module.getModuleName(), module));
        ServiceLocator.register(module);
    }

    @JavascriptInterface
    public String invoke(String module, String func, String param, String callbackId) {
        BaseWebLinkModule target = MODULES.get(module);
        if (target == null) {
            Logger.warn("WebLinkBridge", "no module " + module);
            return null;
        }
        return target.invokeModule(webView, func, param == null ? "" : param, callbackId == null ? "" : callbackId, (id, result) -> {
            String js = "javascript:webLinkCallback(" + JSONObject.quote(id) + "," + result + ")";
            webView.post(() -> webView.loadUrl(js));
            return Unit.INSTANCE;
        });
    }
}
