/*
 * Follows the bind-phone flow across the app and a web page. The bind-phone API is asked to pop
 * its dialog; it records a start of the web activity and runs the given callback. The recorded
 * intent is then used to build that web activity. A call made through the JavaScript bridge on its
 * WebView is checked to reach a bind-phone listener registered with ServiceLocator, and to appear
 * among the statistics SDK's recorded sends.
 */
package com.duowan.makefriends.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.duowan.makefriends.common.provider.app.IBindPhoneApi;
import com.duowan.makefriends.common.provider.login.callback.IBindPhoneNotify;
import com.duowan.makefriends.common.web.SimpleWebActivity;
import com.yy.hiidostatis.api.HiidoSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.common.core.ui.weblink.WebLinkBridge;
import app.core.service.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class AccountSafeTest {

    // Binding a phone opens the account page in the web screen; the page's success report
    // reaches the app's bind-phone listeners and statistics.
    @Test
    public void bindPhonePageReportsBackThroughTheWebBridge() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> heard = new ArrayList<>();
        // Source 3 shows up as the URL's "from=3" query. The callback returns Unit because it is a
        // Kotlin function type.
        ServiceLocator.get(IBindPhoneApi.class).popBindPhoneDialog(3, false, () -> {
            heard.add("opened");
            return kotlin.Unit.INSTANCE;
        });
        // Takes the intent that the shadow application recorded. No activity is actually launched.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(SimpleWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra(SimpleWebActivity.KEY_URL).endsWith("?from=3"));
        assertEquals("[opened]", heard.toString());

        // The listener is registered only around the bridge call and removed afterwards, so it
        // cannot react in other tests.
        IBindPhoneNotify listener = () -> heard.add("bound");
        ServiceLocator.register(listener);
        SimpleWebActivity screen = Robolectric.buildActivity(SimpleWebActivity.class, page).setup().get();
        WebView view = screen.getWebFragment().getWebView();
        ((WebLinkBridge) shadowOf(view).getJavascriptInterface(WebLinkBridge.NAME)).invoke("ui", "onOsBindMobileSuccess", "13800000000", "b1");
        // The bridge call's effects are posted, so the looper must run before the listener and
        // statistics are checked.
        shadowOf(Looper.getMainLooper()).idle();
        ServiceLocator.unregister(listener);
        assertEquals("[opened, bound]", heard.toString());
        assertTrue(HiidoSDK.instance().sent.toString().contains("statistic bind_phone_success"));
    }
}
