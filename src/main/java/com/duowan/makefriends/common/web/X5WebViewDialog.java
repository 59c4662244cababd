/*
 * Creates its web view in onCreateView, exposes the web-link bridge to the page and loads the url
 * argument. onStart then sizes the dialog window from the width and height arguments. Size and
 * close requests arrive as ServiceLocator callbacks while the dialog is registered, from
 * onCreateView to onDestroyView. They are acted on only when they name this dialog's own web view.
 */
package com.duowan.makefriends.common.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.duowan.makefriends.common.provider.app.callback.JavaScripteProxyCallbacks;
import com.duowan.makefriends.weblinkmodule.IWebLinkModuleCallback;

import app.common.core.ui.weblink.WebLinkBridge;
import app.common.core.web.request.PopViewControllerRequest;
import app.core.service.ServiceLocator;

/**
 * A web page in a dialog. Arguments: url, width and height in dp (0: full width / as tall as the
 * page lays out). The page may resize it (resizePlugin) or close it (popViewController).
 */
public class X5WebViewDialog extends DialogFragment implements JavaScripteProxyCallbacks.OnSetSizeCallback,
        IWebLinkModuleCallback.OnPopViewController {
    private X5WebView webView;

    public void show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), "X5WebViewDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new X5WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebLinkBridge(webView), WebLinkBridge.NAME);
        ServiceLocator.register(this);
        webView.loadUrl(getArguments().getString("url"));
        return webView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog's window exists by onStart; missing size arguments read as 0.
        resize(getArguments().getInt("width"), getArguments().getInt("height"));
    }

    @Override
    public void onDestroyView() {
        ServiceLocator.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onSetSize(double width, double height, View view) {
        if (view == webView) {
            // Posted to the web view's thread; fractional sizes are truncated, so 320.7 becomes
            // 320 dp.
            webView.post(() -> resize((int) width, (int) height));
        }
    }

    @Override
    public void onPopViewController(PopViewControllerRequest request) {
        if (webView != null && webView.toString().equals(request.getViewKey())) {
            // dismissAllowingStateLoss does not throw when the host's state is already saved.
            webView.post(this::dismissAllowingStateLoss);
        }
    }

    private void resize(int widthDp, int heightDp) {
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            float density = getResources().getDisplayMetrics().density;
            // For 300 dp at density 3 the window gets 900 px; 0 or less gives full width or the
            // content's height.
            window.setLayout(widthDp > 0 ? (int) (widthDp * density) : ViewGroup.LayoutParams.MATCH_PARENT,
                    heightDp > 0 ? (int) (heightDp * density) : ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
