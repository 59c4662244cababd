package app.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.net.http.HttpResponseCache;

import com.duowan.makefriends.XunyouApplication;
import com.yy.sdk.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupInitTest {

    /** The Application start installs the HTTP cache and hands the crash report SDK its setup. */
    @Test
    public void applicationStartRunsInitialisers() throws Exception {
        assertEquals(XunyouApplication.class, RuntimeEnvironment.getApplication().getClass());
        HttpResponseCache cache = HttpResponseCache.getInstalled();
        assertNotNull("HTTP cache installed", cache);
        cache.delete();
        assertNotNull("crash report initialised", CrashReport.builder);
        assertNotNull(CrashReport.anrListener);
        assertEquals(5000L, CrashReport.anrTimeout);
        assertNotNull(CrashReport.extInfo.get("version"));
    }
}
