/*
 * Builds its layout in code: a horizontal bar above a container holding a SimpleWebViewFragment
 * for the intent's url. That url comes from the url extra, or from the uri's query parameter when
 * none is given. The bar starts with back, refresh and the title, and the page appends more
 * buttons through the @JavascriptInterface methods, each applied on the UI thread. Web-link
 * requests are matched to this screen by comparing the fragment's web view's toString with the
 * request's view key.
 */
package com.duowan.makefriends.common.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.makefriends.MakeFriendsActivity;
import com.duowan.makefriends.common.provider.app.callback.JavaScripteProxyCallbacks;
import com.duowan.makefriends.weblinkmodule.IWebLinkModuleCallback;

import org.json.JSONObject;

import app.common.core.web.request.NavigationBarRequest;
import app.common.core.web.request.PopViewControllerRequest;
import app.core.service.ServiceLocator;
import app.web.BackClickListener;
import app.web.JsClickListener;
import app.web.JsIdClickListener;
import app.web.RefreshClickListener;

/**
 * The app's web screen: a title bar (back, refresh, the page's title, the buttons the page adds) over a
 * SimpleWebViewFragment. The page adds buttons through window.appWeb; its web-link modules
 * (window.webLink) set the title, close the screen, or close it by url.
 */
public class SimpleWebActivity extends MakeFriendsActivity implements IWebLinkModuleCallback.OnSetNavigationBar,
        IWebLinkModuleCallback.OnPopViewController, JavaScripteProxyCallbacks.OnCloseWindowWithUrlCallback {
    /**
     * Names both the intent extra and the uri query parameter read in onCreate.
     */
    public static final String KEY_URL = "url";

    /** A page function called with one argument on the page's own fragment. */
    public interface JsMethod {
        /**
         * target is the fragment the page runs in; arg is placed into the script exactly as
         * written.
         */
        void invoke(Object target, String arg);
    }

    /** The page's right title button. */
    public static class JsHolder {
        public String id;
        public JsMethod method;
        public Object target;
    }

    /** One of the page's menu entries. */
    public static class JsItem {
        public String id;
        public JsMethod method;
        public Object target;
    }

    private SimpleWebViewFragment fragment;
    private LinearLayout bar;
    private TextView title;
    /**
     * Null until the page first calls setRightButton; later calls reuse the same button.
     */
    private Button rightButton;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, SimpleWebActivity.class).putExtra(KEY_URL, url);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // activity, such as an application or service.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        bar = new LinearLayout(this);
        FrameLayout content = new FrameLayout(this);
        // A generated id lets the fragment transaction find this container, which comes from no
        // layout resource.
        content.setId(View.generateViewId());
        root.addView(bar);
        // Height 0 with weight 1 gives the web content all the height the bar leaves; -1 is
        // MATCH_PARENT width.
        root.addView(content, new LinearLayout.LayoutParams(-1, 0, 1f));
        setContentView(root);

        // Opened by an xhapp://h5/?url=… uri, the page is the uri's url parameter.
        if (getIntent().getData() != null && !getIntent().hasExtra(KEY_URL)) {
            getIntent().putExtra(KEY_URL, getIntent().getData().getQueryParameter(KEY_URL));
        }
        // If neither the extra nor the uri parameter holds a url, the fragment gets null and loads
        // nothing.
        fragment = SimpleWebViewFragment.newInstance(getIntent().getStringExtra(KEY_URL));
        getFragmentManager().beginTransaction().add(content.getId(), fragment).commitNow();

        BackClickListener back = new BackClickListener();
        back.fragment = fragment;
        // Bar order follows the addView calls: back, refresh, title, then any buttons the page
        // adds, all placed after the title.
        addBarButton("<", back);
        RefreshClickListener refresh = new RefreshClickListener();
        refresh.fragment = fragment;
        addBarButton("⟳", refresh);
        title = new TextView(this);
        bar.addView(title, new LinearLayout.LayoutParams(0, -2, 1f));
        // Registered last, once the fragment and title exist, since the callbacks below use both.
        ServiceLocator.register(this);
    }

    @Override
    protected void onDestroy() {
        ServiceLocator.unregister(this);
        super.onDestroy();
    }

    private boolean showsPage(String viewKey) {
        // True only when the request's key equals this fragment's web view's toString; before the
        // web view exists, no key matches.
        return fragment.getWebView() != null && fragment.getWebView().toString().equals(viewKey);
    }

    @Override
    public void onSetNavigationBar(NavigationBarRequest request) {
        if (showsPage(request.getViewKey())) {
            runOnUiThread(() -> {
                try {
                    // optString yields an empty title when the param has none.
                    setTitle(new JSONObject(request.getParam()).optString("title"));
                } catch (org.json.JSONException e) {
                    // A param that is not JSON leaves the title as it was.
                    base.log.Logger.warn("SimpleWebActivity", "navigation bar " + e);
                }
            });
        }
    }

    @Override
    protected void onTitleChanged(CharSequence text, int color) {
        super.onTitleChanged(text, color);
        // Activity.setTitle calls onTitleChanged, which is how the page's title reaches the bar's
        // TextView.
        title.setText(text);
    }

    @Override
    public void onPopViewController(PopViewControllerRequest request) {
        if (showsPage(request.getViewKey())) {
            finish();
        }
    }

    @Override
    public void onCloseWindowWithUrl(String url) {
        // Exact string match against the url this screen was opened with; navigating to another
        // page later does not change that url.
        if (url.equals(getIntent().getStringExtra(KEY_URL))) {
            finish();
        }
    }

    /** A photo taken or picked for the page (started from this screen) goes to the page's fragment. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    public SimpleWebViewFragment getWebFragment() {
        return fragment;
    }

    private Button addBarButton(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        bar.addView(button);
        return button;
    }

    private JsMethod pageFunction(String function) {
        // For function cb and arg {"ok":1}, the script run is javascript:cb({"ok":1}); target must
        // be an X5WebViewFragment.
        return (target, arg) -> ((X5WebViewFragment) target).evaluateJs("javascript:" + function + "(" + arg + ")");
    }

    @JavascriptInterface
    public void setRightButton(String id, String text, String function) {
        // The page calls this on the WebView's JavaBridge thread, so the views are changed on the
        // UI thread.
        runOnUiThread(() -> {
            JsClickListener listener = new JsClickListener();
            listener.holder = new JsHolder();
            listener.holder.id = id;
            listener.holder.method = pageFunction(function);
            listener.holder.target = fragment;
            // Only one right button exists; another call relabels it and swaps its listener.
            if (rightButton == null) {
                rightButton = addBarButton(text, listener);
            } else {
                rightButton.setText(text);
                rightButton.setOnClickListener(listener);
            }
        });
    }

    @JavascriptInterface
    public void addMenuItem(String id, String text, String function) {
        runOnUiThread(() -> {
            JsIdClickListener listener = new JsIdClickListener();
            listener.item = new JsItem();
            listener.item.id = id;
            listener.item.method = pageFunction(function);
            listener.item.target = fragment;
            // Each call appends a new button, even for an id already added.
            addBarButton(text, listener);
        });
    }
}
