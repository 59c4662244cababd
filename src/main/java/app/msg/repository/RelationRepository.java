/*
 * Stores a logged-in user's friends, blacklist, rooms and followed uids in four ORMLite tables
 * whose names carry that user's uid. init must run with a positive uid before the other calls,
 * since it fixes the uid and builds the four DAOs. The query, save and remove methods share
 * generic helpers that log and swallow database errors, so reads fall back to an empty list and
 * single writes or deletes fail silently.
 */
package app.msg.repository;

import com.duowan.makefriends.common.provider.relation.data.database.Black;
import com.duowan.makefriends.common.provider.relation.data.database.Friend;
import com.duowan.makefriends.msg.repository.FollowedUid;
import com.duowan.makefriends.room.model.RoomInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

import base.log.Logger;

public class RelationRepository extends DaoHolder{
    public Dao<Friend, Long> friendDao;
    public Dao<Black, Long> blackDao;
    public Dao<RoomInfo, Long> roomDao;
    public Dao<FollowedUid,Long> followedUidDao;

    public RelationRepository(ConnectionSource connectionSource) {
        super(connectionSource);
    }

    /**
     * createOrUpdate inserts the row, or updates it when one with the same id exists; any failure
     * is only logged, so callers cannot tell it happened.
     */
    public <T> void saveData(Dao<T, ?> dao, final T data) {
        Logger.info("RelationRepository", "saveData,%d", uid);
        try {
            dao.createOrUpdate(data);
        } catch (Exception e) {
            Logger.error("RelationRepository", "saveblack error,%s", e.getMessage());
        }
    }

    /**
     * Deletes by primary key; an id with no row removes nothing, and errors are only logged.
     */
    public <T> void deleteData(Dao<T, Long> dao, long id) {
        Logger.info("RelationRepository", "removeData,%d", uid);
        try {
            dao.deleteById(id);
        } catch (Exception e) {
            Logger.error("RelationRepository", "saveblack error,%s", e.getMessage());
        }
    }

    public void init(long uid) {
        Logger.info("RelationRepository", "init uid:%d", uid);
        // A non-positive uid means no login: the DAOs are left as they were, which may be null
        // before the first successful init.
        if(uid <= 0) {
            Logger.info("RelationRepository", "init not login");
            return;
        }
        try {
            // The uid must be set before recreateDao, which reads it to name each table, e.g.
            // Friend_42 and Black_42 for uid 42.
            setUid(uid);
            friendDao = recreateDao(friendDao, Friend.class);
            blackDao = recreateDao(blackDao, Black.class);
            roomDao = recreateDao(roomDao, RoomInfo.class);
            followedUidDao = recreateDao(followedUidDao,FollowedUid.class);

        }catch (Exception e) {
            Logger.error("RelationRepository", "create relation dao failed,msg:%s", e.getMessage());
        }
    }

    /**
     * Returns an empty list rather than null when the query throws, including when init has not
     * yet built this DAO.
     */
    public <T> List<T> queryAll(Dao<T, ?> dao) {
        Logger.info("RelationRepository", "getFriendList");
        List<T> friendList = new ArrayList<>();
        try {
            friendList = dao.queryForAll();
        }catch (Exception e) {
            Logger.error("RelationRepository", "getFriendList error,%s", e.getMessage());
        }
        return friendList;
    }

    public List<Friend> getFriendList() {
        Logger.info("RelationRepository", "getFriendList");
        return queryAll(friendDao);
    }

    public List<Black> getBlackList() {
        Logger.info("RelationRepository", "getBlackList");
        return queryAll(blackDao);
    }

    public List<RoomInfo> getRoomList() {
        return queryAll(roomDao);
    }


    public List<FollowedUid> getFollowedUidList() {
        return queryAll(followedUidDao);
    }

    public void saveFriend(Friend friend) {
        saveData(friendDao, friend);
    }

    public boolean saveFriends(final Collection<Friend> friends) {
        return saveAll(friendDao, friends);
    }

    public void saveRoom(RoomInfo room) {
        saveData(roomDao, room);
    }

    public void saveFollowedUid(FollowedUid followedUid) {saveData(followedUidDao,followedUid);}

    public void saveBlack(Black black) {
        Logger.info("RelationRepository", "saveBlack,%d", uid);
        saveData(blackDao, black);
    }

    public boolean saveFollowedUids(final Collection<FollowedUid> followedUidList) {
        return saveAll(followedUidDao, followedUidList);
    }

    public boolean saveBlacks(final Collection<Black> blacks) {
        return saveAll(blackDao, blacks);
    }

    /**
     * The parameter is the friend's id and hides the uid field, so the log shows the removed id.
     */
    public void removeFriend(long uid) {
        Logger.info("RelationRepository", "removeFriend,%d", uid);
        deleteData(friendDao, uid);
    }

    public void removeBlack(long uid) {
        Logger.info("RelationRepository", "removeBlack,%d", uid);
        deleteData(blackDao, uid);
    }

    public void removeFollowedUid(long uid) {
        deleteData(followedUidDao,uid);
    }

    public void removeRoom(long uid) {
        deleteData(roomDao, uid);
    }

    /**
     * Replaces the whole table: inside one batch it deletes every row, then saves each item.
     * saveData catches its own errors, so a failing item is skipped and the result is still true;
     * false comes only when the delete or the batch call throws.
     */
    public <T> boolean saveAll(final Dao<T, ?> dao, final Collection<T> items) {
        // items must not be null, since its size is read here, outside the try.
        Logger.info("RelationRepository", "saveDatas size:%d", items.size());
        try {
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    dao.deleteBuilder().delete();
                    for (T item : items) {
                        saveData(dao, item);
                    }
                    return null;
                }
            });
            return true;
        } catch (Exception e) {
            Logger.error("RelationRepository", "saveBlacks fail size:%d, msg: %s", items.size(), e.getMessage());
            return false;
        }
    }
}
