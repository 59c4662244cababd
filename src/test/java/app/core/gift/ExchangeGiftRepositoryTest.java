package app.core.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.duowan.makefriends.common.provider.gift.data.ExchangeGiftInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.msg.repository.SignedIn;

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

    // E6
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

    @Test
    public void passingTenThousandRowsTrimsTheOldestThousandOnEachLaterSave() throws Exception {
        ExchangeGiftRepository gifts = SignedIn.as(6203L).exchangeGiftRepository;
        gifts.exchangeDao.executeRaw("INSERT INTO " + gifts.tableName(ExchangeGiftInfo.class, 6203L)
                + " (isRecved, uid, usedTime) WITH RECURSIVE n(x) AS (SELECT 1 UNION ALL SELECT x + 1 FROM n"
                + " WHERE x < 10000) SELECT 1, 7, x FROM n");
        assertEquals(10000, gifts.exchangeDao.countOf());

        assertTrue(gifts.saveExchangeInfos(Arrays.asList(info(true, 7, 20001), info(true, 7, 20002))));
        assertEquals(8002, gifts.exchangeDao.countOf());
        List<ExchangeGiftInfo> oldest = gifts.exchangeDao.queryBuilder().orderBy("usedTime", true).limit(1L).query();
        assertEquals(2001, oldest.get(0).usedTime);
    }
}
