package app.core.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.makefriends.common.provider.gift.data.ExchangeGiftInfo;
import com.duowan.makefriends.exchange.ExchangeActivity;
import com.duowan.makefriends.room.RoomServer;
import com.duowan.makefriends.util.Navigator;
import com.google.protobuf.nano.MessageNano;
import com.irpcservice.IRPCService;
import com.irpcservice.Message;
import com.irpcservice.ServiceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.file.storage.TimeFormatter;

import app.msg.repository.SignedIn;
import sdk.proto.turnover.revenue.client.api.msg.GetRecvPropsRecResponse;
import sdk.proto.turnover.revenue.client.api.msg.PropsRec;

@RunWith(RobolectricTestRunner.class)
public class ExchangeGiftRepositoryTest {

    private static ExchangeGiftInfo info(boolean received, long uid, long usedTime) {
        ExchangeGiftInfo info = new ExchangeGiftInfo();
        info.isRecved = received;
        info.uid = uid;
        info.usedTime = usedTime;
        return info;
    }

    private static List<Long> times(List<ExchangeGiftInfo> infos) {
        List<Long> times = new ArrayList<>();
        for (ExchangeGiftInfo info : infos) {
            times.add(info.usedTime);
        }
        return times;
    }

    @Test
    public void exchangesAreSavedOnceAndPagedNewestFirst() throws Exception {
        ExchangeGiftRepository gifts = SignedIn.as(6201L).exchangeGiftRepository;
        assertTrue(gifts.saveExchangeInfos(Arrays.asList(info(true, 7, 10), info(true, 7, 30), info(false, 7, 20),
                info(true, 8, 20))));
        assertFalse(gifts.saveExchangeInfos(Arrays.asList(info(true, 7, 30), null)));
        assertFalse(gifts.saveExchangeInfo(null));

        assertEquals(Arrays.asList(30L, 20L), times(gifts.getRecvInfoByPage(0, 2)));
        assertEquals(Arrays.asList(10L), times(gifts.getRecvInfoByPage(2, 2)));
        assertEquals(Arrays.asList(20L), times(gifts.getSendInfoByPage(0, 10)));

        assertTrue(SignedIn.as(6202L).exchangeGiftRepository.getRecvInfoByPage(0, 10).isEmpty());
    }

    // The gift exchange screen lists the received gifts stored for the user at once, and again
    // with the server's received gifts kept among them.
    @Test
    public void giftExchangeShowsStoredAndServerReceivedGifts() throws Exception {
        ExchangeGiftRepository gifts = SignedIn.as(6204L).exchangeGiftRepository;
        gifts.saveExchangeInfo(info(true, 7, 0));
        Navigator.INSTANCE.toGiftExchange(RuntimeEnvironment.getApplication());
        ExchangeActivity screen = Robolectric.buildActivity(ExchangeActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        String stored = "7  " + TimeFormatter.format(0);
        until(() -> text(screen).equals("礼物兑换\n" + stored));

        List<Object> call = RoomServer.latest("GetRecvPropsRec");
        GetRecvPropsRecResponse reply = new GetRecvPropsRecResponse();
        PropsRec rec = new PropsRec();
        rec.setUid(8);
        rec.setTime(1000);
        reply.getPropsList().add(rec);
        ((IRPCService.IRPCSuccess) call.get(2)).onCallback(1L, new ServiceId("TurnoverSvcYrpcService", "GetRecvPropsRec"),
                new Message("ctx", new Message.Body(MessageNano.toByteArray(reply), "pb"), "tr", Collections.singletonMap("x-ResCode", "1")));
        until(() -> text(screen).equals("礼物兑换\n8  " + TimeFormatter.format(1000) + "\n" + stored));
        assertEquals(2, gifts.getRecvInfoByPage(0, 10).size());
    }

    private static String text(ExchangeActivity screen) {
        return ((TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void passingTenThousandRowsTrimsTheOldestThousandOnEachLaterSave() throws Exception {
        ExchangeGiftRepository gifts = SignedIn.as(6203L).exchangeGiftRepository;
        gifts.exchangeDao.executeRaw("INSERT INTO " + gifts.tableName(ExchangeGiftInfo.class, 6203L)
                + " (isRecved, uid, usedTime) WITH RECURSIVE n(x) AS (SELECT 1 UNION ALL SELECT x + 1 FROM n"
                + " WHERE x < 10000) SELECT 1, 7, x FROM n");
        assertEquals(10000, gifts.exchangeDao.countOf());

        assertTrue(gifts.saveExchangeInfos(Arrays.asList(info(true, 7, 20001), info(true, 7, 20002))));
        assertEquals(9002, gifts.exchangeDao.countOf());
        List<ExchangeGiftInfo> oldest = gifts.exchangeDao.queryBuilder().orderBy("usedTime", true).limit(1L).query();
        assertEquals(1001, oldest.get(0).usedTime);
    }
}
