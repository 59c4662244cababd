/*
 * Checks SmallRoom's rules for when a room item counts as the same room, when it counts as empty,
 * and when a user counts as its owner.
 */
package app.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.duowan.makefriends.common.prersonaldata.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmallRoomTest {

    /**
     * The cover is fixed at "c" and each label carries only its id, so tests vary only id, name
     * and labels.
     */
    private static RoomInfo info(long id, String name, long... labelIds) {
        RoomInfo info = new RoomInfo();
        info.roomId = id;
        info.name = name;
        info.cover = "c";
        for (long labelId : labelIds) {
            info.labels.add(new RoomLabel(null, null, 0, 0, labelId));
        }
        return info;
    }

    private static UserInfo user(long uid, String portrait) {
        UserInfo user = new UserInfo();
        user.uid = uid;
        user.portrait = portrait;
        return user;
    }

    // Room item logic: a room is the same only with the same id, name, cover and first label; the owner needs uid and portrait.
    @Test
    public void sameRoomAndOwnerRules() {
        SmallRoom room = new SmallRoom();
        // A new SmallRoom with no room set gives an empty name and id 0, and it matches no room.
        assertEquals("", room.getRoomName());
        assertEquals(0L, room.getRoomId());
        assertFalse(room.isSameRoom(info(1, "a")));

        room.room = info(1, "a", 5, 6);
        // A differing second label still matches. A different first label, or a room with just one
        // label, does not.
        assertTrue(room.isSameRoom(info(1, "a", 5, 7)));
        assertFalse(room.isSameRoom(info(1, "a", 4, 6)));
        assertFalse(room.isSameRoom(info(1, "a", 5)));
        assertFalse(room.isSameRoom(info(1, "b", 5, 6)));
        assertFalse(room.isSameRoom(info(2, "a", 5, 6)));
        // A null room never matches.
        assertFalse(room.isSameRoom(null));
        assertEquals("a", room.getRoomName());

        // With no status the room is not empty. A fresh Status, code 0, makes it empty, and code 1
        // makes it not empty.
        assertFalse(room.isEmptyRoom());
        room.room.status = new RoomInfo.Status();
        assertTrue(room.isEmptyRoom());
        room.room.status.code = 1;
        assertFalse(room.isEmptyRoom());

        // isOwner needs both uid and portrait to match, and null is never the owner.
        room.ownerInfo = user(9, "p");
        assertTrue(room.isOwner(user(9, "p")));
        assertFalse(room.isOwner(user(9, "q")));
        assertFalse(room.isOwner(user(8, "p")));
        assertFalse(room.isOwner(null));
    }
}
