/*
 * Creates two views that are never placed on screen but carry the back and refresh behaviour,
 * reachable through the static getters. newInstance stores the url under the inherited KEY_URL,
 * and the parent's onCreateView loads that url.
 */
package com.duowan.makefriends.common.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** The web fragment of the app's web screen, with its own back and refresh views. */
public class SimpleWebViewFragment extends X5WebViewFragment {
    private View backView;
    private View refreshView;

    public static SimpleWebViewFragment newInstance(String url) {
        SimpleWebViewFragment fragment = new SimpleWebViewFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent creates webView here, so the listeners below can use it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        backView = new View(inflater.getContext());
        backView.setOnClickListener(v -> {
            // Back walks the page history first; with no history left it closes the hosting
            // activity, if the fragment is still attached.
            if (webView.canGoBack()) {
                webView.goBack();
            } else if (getActivity() != null) {
                getActivity().finish();
            }
        });
        refreshView = new View(inflater.getContext());
        refreshView.setOnClickListener(v -> webView.reload());
        return view;
    }

    public static View getBackView(SimpleWebViewFragment fragment) {
        // Null until onCreateView has run.
        return fragment.backView;
    }

    public static View getRefreshView(SimpleWebViewFragment fragment) {
        return fragment.refreshView;
    }
}
