package app.core;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.duowan.makefriends.room.RoomModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.context.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class LegacyRoomBaseTest {

    // Model holder: the holder the app starts with keeps one room model until it is released,
    // then makes a new one.
    @Test
    public void appsHolderKeepsItsModelsUntilReleased() {
        AppContextHolder holder = AppContextHolder.get();
        assertTrue(holder instanceof LegacyRoomBase);
        RoomModel room = RoomModel.instance();
        assertSame(room, RoomModel.instance());
        holder.release();
        assertNotSame(room, RoomModel.instance());
    }
}
