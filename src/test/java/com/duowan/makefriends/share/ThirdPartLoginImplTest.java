/*
 * Checks the third-party verification used for unbanning. A request with id 4 for the qq source
 * resolves on the main looper to a result that carries a code, an empty token and the source. A
 * success call made later from another thread sets that result to null.
 */
package com.duowan.makefriends.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.duowan.makefriends.common.provider.app.IUnbanThirdVerify;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import app.bean.SourceBean;
import app.core.service.ServiceLocator;
import tv.athena.share.api.ThirdAuth;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartLoginImplTest {

    /** A third-party verification asks the share SDK; its refusal goes out with the request id, its code and no token. */
    @Test
    public void refusedAuthorizationGoesOutWithItsCode() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SourceBean bean = new SourceBean();
        bean.source = "qq";
        LiveData<IUnbanThirdVerify.VerifyResult> result =
                ServiceLocator.get(IUnbanThirdVerify.class).requestVerify(activity, 4, bean);
        // The result is set through the main looper, so the looper is idled before getValue is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Map<String, Object> expected = new HashMap<>();
        expected.put("code", ThirdAuth.NOT_INSTALLED);
        expected.put("token", "");
        expected.put("source", "qq");
        // The request id passed to requestVerify comes back unchanged on the result.
        assertEquals(4, result.getValue().getRequestId());
        assertEquals(expected, result.getValue().getData());

        // The page's success call comes on the bridge's own thread and clears the answer.
        Thread page = new Thread(() -> ServiceLocator.get(IUnbanThirdVerify.class).onVerifySuccess());
        // Join ensures the call has finished on its own thread before the main looper is idled to
        // apply the cleared value.
        page.start();
        page.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(result.getValue());
    }
}
