/*
 * Tests the account-safe status kept by the IReportApi registered with ServiceLocator. It covers
 * the request sent through Hydra, how the JSON answer is interpreted, clearing on logout, and
 * retrying on failure. The helpers pick out the recorded calls to the status function, wait for
 * the nth call while pumping the main looper, and answer it through its success or failure
 * callback. Each test clears Hydra's recorded list first, so numbering starts at 1.
 */
package com.duowan.makefriends.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.duowan.makefriends.common.provider.app.IAppProvider;
import com.duowan.makefriends.common.provider.login.api.ILogin;
import com.duowan.makefriends.common.provider.report.IReportApi;
import com.hydra.Hydra;
import com.irpcservice.Code;
import com.irpcservice.IRPCService;
import com.irpcservice.Message;
import com.irpcservice.RPCParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.core.service.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class ReportApiImplTest {

    private static final String FUNC = "getUserSignContractStatus";

    /**
     * Keeps only "rpc" entries whose RPCParam names the status function. Position in this list is
     * the n used by `answer` and `fail`.
     */
    private static List<List<Object>> statusRequests() {
        List<List<Object>> calls = new ArrayList<>();
        for (List<Object> c : Hydra.hydra().sent) {
            if ("rpc".equals(c.get(0)) && FUNC.equals(((RPCParam) c.get(1)).funcName)) calls.add(c);
        }
        return calls;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs at most 100 rounds of a 10 ms real sleep plus a 10 ms looper advance, roughly a
        // second of each. The final assert fails the test if the condition never held.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits for request number n (1-based) of this test and answers it with the status text. */
    private static void answer(int n, String status) throws InterruptedException {
        waitFor(() -> statusRequests().size() >= n);
        List<Object> call = statusRequests().get(n - 1);
        ((IRPCService.IRPCSuccess) call.get(2)).onCallback(n, null, new Message("", new Message.Body(status.getBytes(), "json"), "", null));
    }

    /**
     * Index 3 is the failure callback. It is called with error code -1.
     */
    private static void fail(int n) throws InterruptedException {
        waitFor(() -> statusRequests().size() >= n);
        ((IRPCService.IRPCFailed) statusRequests().get(n - 1).get(3)).onCallback(n, null, new Code(-1, "down"), null);
    }

    // The registered IReportApi keeps the account-safe status the server answers, and forgets it on logout.
    @Test
    public void accountSafeStatusFromServerUntilLogout() throws Exception {
        Hydra.hydra().sent.clear();
        ServiceLocator.get(ILogin.class).setMyUid(42L);
        IReportApi api = ServiceLocator.get(IReportApi.class);
        // Nothing has been answered yet, so no phone counts as bound.
        assertFalse(api.hasBindPhone());

        api.queryAccountSafe();
        answer(1, "{\"phoneBound\":true,\"realNameFuncs\":[3]}");
        waitFor(api::hasBindPhone);
        // The request body contains uid 42, set through ILogin just before.
        assertTrue(new String(((RPCParam) statusRequests().get(0).get(1)).protoData).contains("42"));
        // With realNameFuncs [3], function 3 reports false and function 4 reports true.
        assertFalse(api.hasNameCertify(3));
        assertTrue(api.hasNameCertify(4));

        // Logout drops the kept answer, so the status reads as missing again.
        ServiceLocator.get(IAppProvider.class).logout();
        assertFalse(api.hasBindPhone());
        assertTrue(api.checkCertifyStatusDataNull());
    }

    // A failed query is retried once; when that fails too the next check asks again.
    @Test
    public void failedQueryRetriesOnceThenOnNextCheck() throws Exception {
        Hydra.hydra().sent.clear();
        IReportApi api = ServiceLocator.get(IReportApi.class);
        api.queryAccountSafe();
        fail(1);
        fail(2);
        // Gives any further retry time to be sent. The count must stay at the original query plus
        // one retry.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, statusRequests().size());

        // With no status held, this check sends the third query, which the next line answers.
        assertFalse(api.hasBindPhone(7));
        answer(3, "{\"phoneBound\":false,\"bindPhoneFuncs\":[7]}");
        waitFor(() -> !api.checkCertifyStatusDataNull());
        // With phoneBound false and bindPhoneFuncs [7], function 7 reports false and function 8
        // reports true.
        assertFalse(api.hasBindPhone(7));
        assertTrue(api.hasBindPhone(8));

        // Marking the phone bound makes function 7 report true at once, and a fourth status query
        // follows.
        api.markBindPhone();
        assertTrue(api.hasBindPhone(7));
        waitFor(() -> statusRequests().size() == 4);
    }
}
