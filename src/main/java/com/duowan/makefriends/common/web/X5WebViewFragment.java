/*
 * Creates the web view in onCreateView with JavaScript on and the web-link bridge exposed. Inside
 * SimpleWebActivity it also exposes that activity as appWeb, then it loads the url argument. Each
 * load stage goes to the WebLoadPerformanceReport found through ServiceLocator, all tagged with
 * one id per fragment. Results of activities started from the page are turned into uris, fetched
 * as files and posted back to the page through a ResultCallback.
 */
package com.duowan.makefriends.common.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import app.common.core.framework.util.json.JsonUtil;
import com.duowan.makefriends.common.web.staptistic.WebLoadPerformanceReport;
import com.duowan.makefriends.photo.BasePhotoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import app.core.service.ServiceLocator;
import app.web.ResultCallback;
import kotlin.Unit;
import tv.athena.share.impl.CommonUtil;

/** Hosts the app's web view: loads the url argument, reports the load stages, hands activity results to the page. */
public class X5WebViewFragment extends Fragment {
    public static final String KEY_URL = "url";

    protected X5WebView webView;
    /**
     * One random id per fragment instance, so every stage of every load this fragment reports
     * shares it; each report here passes openType 0.
     */
    private final String reportSeqId = UUID.randomUUID().toString();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new X5WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Fires for each page the view starts, including later navigations, so one go-page
                // report may be followed by several start and finish pairs.
                report().reportLoadStart(reportSeqId, 0, url, System.currentTimeMillis());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                report().reportFinish(reportSeqId, 0, url, System.currentTimeMillis(), 0);
            }
        });
        webView.addJavascriptInterface(new app.common.core.ui.weblink.WebLinkBridge(webView), app.common.core.ui.weblink.WebLinkBridge.NAME);
        if (getActivity() instanceof SimpleWebActivity) {
            // Exposes the activity's @JavascriptInterface methods, setRightButton and addMenuItem,
            // to the page.
            webView.addJavascriptInterface(getActivity(), "appWeb");
        }
        // Without arguments or a url, nothing is loaded or reported.
        String url = getArguments() == null ? null : getArguments().getString(KEY_URL);
        if (url != null) {
            report().reportGoPage(reportSeqId, 0, url, System.currentTimeMillis());
            webView.loadUrl(url);
            // Reported right after loadUrl returns, before the page starts, so the order is
            // go-page, load, load-start, finish.
            report().reportLoad(reportSeqId, 0, url, System.currentTimeMillis());
        }
        return webView;
    }

    private static WebLoadPerformanceReport report() {
        // Looked up again on each report.
        return ServiceLocator.get(WebLoadPerformanceReport.class);
    }

    public X5WebView getWebView() {
        return webView;
    }

    public void evaluateJs(String js) {
        if (webView != null) {
            // Given a javascript: url, this runs the script in the current page; before the view
            // exists it does nothing.
            webView.loadUrl(js);
        }
    }

    /** The page gets each result as one element of a JSON array. */
    public static String encodeResults(X5WebViewFragment fragment, ArrayList results) {
        // A null list is encoded as an empty list.
        return JsonUtil.toJson(results == null ? new ArrayList<>() : results);
    }

    /**
     * A picked or taken picture reaches the page as a local file uri (share utilities copy it when needed): the
     * result's uri, or the paths the photo screens answer (BasePhotoActivity's, BaseSelectPhotoActivity's); a path
     * with a scheme (the camera's content uri) is that uri, a plain path a file.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<Uri> picked = new ArrayList<>();
        if (data != null && data.getData() != null) {
            picked.add(data.getData());
        }
        // The keys of both photo screens are read, so either screen's answer is picked up.
        for (String key : new String[]{BasePhotoActivity.selectedPhotosExtra, "selectPhoto"}) {
            ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra(key);
            for (String path : paths == null ? Collections.<String>emptyList() : paths) {
                picked.add(path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path)));
            }
        }
        // Nothing here checks resultCode, so a cancelled pick is handed on like any other result,
        // with whatever uris were found.
        CommonUtil.INSTANCE.fetchFilesByUris(picked, 1080, files -> {
            ArrayList<String> results = new ArrayList<>();
            for (Uri file : files) {
                results.add(file.toString());
            }
            ResultCallback callback = new ResultCallback();
            callback.requestCode = requestCode;
            callback.fragment = this;
            callback.results = results;
            if (webView != null) {
                // If the view is gone by the time the files are ready, the results are dropped.
                webView.post(callback);
            }
            return Unit.INSTANCE;
        });
    }
}
