/*
 * A WebView whose every constructor passes the caller's context through createCompatContext before
 * the superclass receives it.
 */
package com.duowan.makefriends.certify;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CertifyWebView extends WebView {
    public CertifyWebView(Context context) {
        super(createCompatContext(context));
    }

    public CertifyWebView(Context context, AttributeSet attrs) {
        super(createCompatContext(context), attrs);
    }

    public CertifyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(createCompatContext(context), attrs, defStyleAttr);
    }

    public static Context createCompatContext(Context context) {
        // Only on API levels 21 and 22 (Lollipop up to but not including Marshmallow) does the
        // view get a context built from a fresh, empty Configuration; on every other version the
        // caller's context is returned unchanged.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }
}
