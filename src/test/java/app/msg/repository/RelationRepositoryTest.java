/*
 * Checks the per-user relation store in three ways: local saves and removals of friends,
 * blacklist, rooms and followed uids; the server's lists taken in at sign-in and read back through
 * the app's service interfaces; and that each user's lists stay apart while a bulk friend save
 * replaces the table. Each test signs in through SignedIn.as, which waits for the repository
 * thread, so later reads see that user's tables. RoomServer.reply feeds the server's JSON answer
 * for a named request.
 */
package app.msg.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.duowan.makefriends.common.provider.relation.IRelationApi;
import com.duowan.makefriends.common.provider.relation.data.database.Black;
import com.duowan.makefriends.common.provider.relation.data.database.Friend;
import com.duowan.makefriends.common.provider.relationship.IRelationship;
import com.duowan.makefriends.msg.repository.FollowedUid;
import com.duowan.makefriends.room.RoomServer;
import com.duowan.makefriends.room.model.RoomInfo;
import com.duowan.xunhuan.relation.api.IFriendsApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import app.core.service.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class RelationRepositoryTest {

    /**
     * A TreeSet makes the comparison ignore the order the store returns friends in, and it drops
     * duplicate uids.
     */
    private static Set<Long> friendUids(List<Friend> friends) {
        Set<Long> uids = new TreeSet<>();
        for (Friend friend : friends) {
            uids.add(friend.uid);
        }
        return uids;
    }

    @Test
    public void signedInUserKeepsFriendsBlacklistRoomsAndFollowedUids() throws Exception {
        RelationRepository relation = SignedIn.as(2001L).relationRepository;
        // saveFriends reports success as a boolean. The single save and remove then adjust the
        // list: 7 and 8, plus 9, minus 8, leaves {7, 9}.
        assertTrue(relation.saveFriends(Arrays.asList(new Friend(7), new Friend(8))));
        relation.saveFriend(new Friend(9));
        relation.removeFriend(8);
        assertEquals(new TreeSet<>(Arrays.asList(7L, 9L)), friendUids(relation.getFriendList()));

        relation.saveBlack(new Black(5));
        relation.saveRoom(new RoomInfo(300));
        relation.saveFollowedUid(new FollowedUid(11));
        // Each of these lists holds exactly one saved entry, so get(0) is that entry.
        assertEquals(5, relation.getBlackList().get(0).uid);
        assertEquals(300, relation.getRoomList().get(0).roomId);
        assertEquals(11, relation.getFollowedUidList().get(0).uid);
        // Removing the only blacklisted uid must leave the list empty, not just drop one row of
        // several.
        relation.removeBlack(5);
        assertTrue(relation.getBlackList().isEmpty());
    }

    // At sign-in the server's friends, blacklist and follows are kept in the store; a follow or
    // unfollow the server accepts changes the kept follows.
    @Test
    public void serverRelationsAreKeptAndAcceptedFollowsChangeThem() throws Exception {
        // Only signs in. The three lists below arrive as the server's replies to the requests
        // sign-in makes.
        SignedIn.as(2003L);
        RoomServer.reply("getFriendList", "{\"uids\":[7,8]}");
        RoomServer.reply("getBlackList", "{\"uids\":[5]}");
        RoomServer.reply("getFollowList", "{\"uids\":[11]}");
        // Each lookup goes through a different service interface, which shows that every reply
        // reached its own store.
        assertTrue(ServiceLocator.get(IFriendsApi.class).isFriend(8));
        assertTrue(ServiceLocator.get(IRelationApi.class).isInBlack(5));
        IRelationship follows = ServiceLocator.get(IRelationship.class);
        assertTrue(follows.hasFollow(11));

        // Each follow change is asked first and answered after. Code 0 is accepted, so 11 is
        // dropped and 12 is added. The reply with code 4 leaves 13 out of the kept follows.
        follows.unfollowSomeone(11);
        RoomServer.reply("unfollow", "{\"code\":0}");
        follows.followSomeone(12);
        RoomServer.reply("follow", "{\"code\":0}");
        follows.followSomeone(13);
        RoomServer.reply("follow", "{\"code\":4}");
        assertFalse(follows.hasFollow(11));
        assertTrue(follows.hasFollow(12));
        assertFalse(follows.hasFollow(13));
    }

    @Test
    public void listsBelongToTheUserAndSaveAllReplacesTheTable() throws Exception {
        RelationRepository relation = SignedIn.as(2001L).relationRepository;
        relation.saveFriends(Arrays.asList(new Friend(7), new Friend(8)));

        // Signing in as 2002 switches the repository to that user's tables, so the friends saved
        // by 2001 are not seen.
        SignedIn.as(2002L);
        assertTrue(relation.getFriendList().isEmpty());
        // init opens the table of the uid it is given, as SignedIn.friends uses it. Uid 0's table
        // is empty as well.
        relation.init(0);
        assertTrue(relation.getFriendList().isEmpty());

        SignedIn.as(2001L);
        // Signing back in as 2001 finds the earlier friends still kept.
        assertEquals(new TreeSet<>(Arrays.asList(7L, 8L)), friendUids(relation.getFriendList()));
        // saveFriends replaces the table rather than merging into it. Saving [9] leaves only 9,
        // and saving an empty list empties the table.
        relation.saveFriends(Collections.singletonList(new Friend(9)));
        assertEquals(new TreeSet<>(Collections.singletonList(9L)), friendUids(relation.getFriendList()));
        relation.saveFriends(Collections.<Friend>emptyList());
        assertTrue(relation.getFriendList().isEmpty());
    }
}
