/*
 * Saves a room list and tab-sort entries through IRoomPreferenceAPi, reads them back, then clears
 * only the sort. The tab sort is saved after SignedIn.as, and each step waits with SignedIn.settle
 * on the TaskRunner before reading, since the store and the clear complete there.
 */
package com.duowan.makefriends.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.duowan.makefriends.common.provider.app.IRoomPreferenceAPi;
import com.duowan.makefriends.common.provider.room.data.RoomTabVisitData;
import com.duowan.makefriends.framework.slog.JsonPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import app.core.service.ServiceLocator;
import app.msg.repository.SignedIn;
import app.room.SmallRoom;

@RunWith(RobolectricTestRunner.class)
public class RoomPreferenceImplTest {

    @Test
    public void roomListIsCachedAndTabSortIsKeptUntilCleared() throws Exception {
        // Clearing the static makes JsonPreference obtain its default preferences afresh under
        // this test's Application.
        JsonPreference.defaultPreferences = null;
        IRoomPreferenceAPi prefs = ServiceLocator.get(IRoomPreferenceAPi.class);
        SmallRoom room = new SmallRoom();
        room.locked = true;
        room.dataType = 3;
        prefs.saveRoomList(Collections.singletonList(room));
        SignedIn.as(7001L);
        prefs.saveRoomTabSort(Arrays.asList(new RoomTabVisitData(1, 5), new RoomTabVisitData(2, 3)));
        SignedIn.settle("TaskRunner");

        List<SmallRoom> rooms = prefs.getCacheRoomList();
        assertTrue(rooms.get(0).locked);
        assertEquals(3, rooms.get(0).dataType);
        LinkedList<RoomTabVisitData> sort = prefs.getCacheRoomTabSort();
        // The entries come back equal and in saved order, in a LinkedList.
        assertEquals(Arrays.asList(new RoomTabVisitData(1, 5), new RoomTabVisitData(2, 3)), sort);

        prefs.clearRoomTabSort();
        SignedIn.settle("TaskRunner");
        assertNull(prefs.getCacheRoomTabSort());
        // Clearing the tab sort leaves the cached room list, still holding its one room.
        assertEquals(1, prefs.getCacheRoomList().size());
    }
}
