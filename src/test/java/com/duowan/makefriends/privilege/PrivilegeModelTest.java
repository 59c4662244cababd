/*
 * Tests how noble grade-change news leads to grown-info refreshes. before marks where Hydra's
 * shared sent list stood when a test began. grownQueries keeps only later rpc calls named
 * queryUserLevelDetail, and body decodes their request. News arrives either as a RoomServer push
 * or through a direct INobleChange callback. The main looper is advanced in steps to bracket the
 * one-second delay.
 */
package com.duowan.makefriends.privilege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.duowan.makefriends.common.prersonaldata.IGrownInfoApi;
import com.duowan.makefriends.common.provider.login.api.ILogin;
import com.duowan.makefriends.common.provider.xunhuan.callback.INoblePrivilegeCallback;
import com.duowan.makefriends.common.provider.xunhuan.data.NobleGradeChgType;
import com.duowan.makefriends.room.RoomServer;
import com.hydra.Hydra;
import com.irpcservice.IRPCService;
import com.irpcservice.Message;
import com.irpcservice.RPCParam;
import com.irpcservice.ServiceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.core.base.data.feedback.model.noble.NobleGradeChange;
import app.core.service.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class PrivilegeModelTest {

    /**
     * Each test sets this before acting, so calls that earlier tests left in the shared list are
     * not counted.
     */
    private int before;

    /** Grown-info queries sent since the test began. */
    private List<List<Object>> grownQueries() {
        List<List<Object>> out = new ArrayList<>();
        List<List<Object>> sent = Hydra.hydra().sent;
        for (List<Object> call : sent.subList(before, sent.size())) {
            // Element 0 of a recorded call names its kind, and element 1 is the RPCParam whose
            // funcName identifies the query.
            if ("rpc".equals(call.get(0)) && "queryUserLevelDetail".equals(((RPCParam) call.get(1)).funcName)) {
                out.add(call);
            }
        }
        return out;
    }

    private static String body(List<Object> call) {
        return new String(((RPCParam) call.get(1)).protoData, StandardCharsets.UTF_8);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // The server's push of a noble grade-up of the signed-in user refreshes their grown info a second later.
    @Test
    public void gradeUpRefreshesMyGrownInfoAfterASecond() {
        before = Hydra.hydra().sent.size();
        ServiceLocator.get(ILogin.class).setMyUid(42L);
        RoomServer.push("Privilege", "nobleChange", "{\"uid\":42,\"gradeChgType\":\"GRADE_UP\"}");
        idle(990);
        assertTrue(grownQueries().isEmpty());
        // At 990 ms no query has been sent, and at 1010 ms exactly one has, so the refresh fires
        // between the two.
        idle(20);
        List<List<Object>> queries = grownQueries();
        assertEquals(1, queries.size());
        // The body doubles as the failure message, so a mismatch prints what was actually sent.
        assertTrue(body(queries.get(0)), body(queries.get(0)).contains("42"));

        ((IRPCService.IRPCSuccess) queries.get(0).get(2)).onCallback(1L, new ServiceId("Personal", "queryUserLevelDetail"),
                new Message(null, new Message.Body("{\"level\":7}".getBytes(StandardCharsets.UTF_8), "json"), null, null));
        // Answering with level 7 through the success callback fills the signed-in user's
        // grown-info cache.
        assertEquals(7L, ServiceLocator.get(IGrownInfoApi.class).getMyGrownInfoCache().getLevel());

        PrivilegeModel model = PrivilegeModel.getInstance();
        // Only the three named subtypes count as noble privileges, and 10007 does not.
        assertTrue(model.isNoblePrivilege(PrivilegeModel.PRIVILEGE_SUBTYPE_PLATINUM)
                && model.isNoblePrivilege(PrivilegeModel.PRIVILEGE_SUBTYPE_DIAMOND)
                && model.isNoblePrivilege(PrivilegeModel.PRIVILEGE_SUBTYPE_XINYAO));
        assertFalse(model.isNoblePrivilege(10007L));
    }

    @Test
    public void renewalsAndEmptyNewsRefreshNothingWhileBroadcastsRefreshTheirUser() {
        before = Hydra.hydra().sent.size();
        ServiceLocator.get(ILogin.class).setMyUid(42L);
        INoblePrivilegeCallback.INobleChange change = ServiceLocator.callback(INoblePrivilegeCallback.INobleChange.class);
        // Neither a RENEW change for the signed-in uid nor null news sends any query, even after 2
        // s.
        change.onNobleChangeNotify(new NobleGradeChange(42L, NobleGradeChgType.RENEW));
        change.onNobleChangeNotify(null);
        idle(2000);
        assertTrue(grownQueries().isEmpty());

        // A GRADE_DOWN for uid 42 and a broadcast for uid 777 each give one query, in that order.
        change.onNobleChangeNotify(new NobleGradeChange(42L, NobleGradeChgType.GRADE_DOWN));
        RoomServer.push("Privilege", "nobleChangeBroadcast", "{\"uid\":777}");
        idle(1010);
        List<List<Object>> queries = grownQueries();
        assertEquals(2, queries.size());
        assertTrue(body(queries.get(0)).contains("42") && body(queries.get(1)).contains("777"));
    }
}
