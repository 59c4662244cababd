/*
 * Migrates a user's data from an older SQLite database at files/imdb/<uid>.db into
 * MessageRepository. openDb must succeed first: it opens that file read-only and loads a per-user
 * preferences file whose flags msg, feed and friend_request record which of the three moves are
 * done. Each move method reads its whole table into model objects, saves them as one list, and
 * sets its flag so later runs skip it. cleanUp closes the database and, once all three flags are
 * set, schedules the file for deletion.
 */
package app.msg.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.duowan.makefriends.common.provider.im.msg.ImMessage;
import com.duowan.makefriends.common.provider.imbridge.Message;
import com.duowan.makefriends.msg.repository.FeedMessage;
import com.duowan.makefriends.msg.repository.FriendMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import base.log.Logger;

public class RepositoryMover {
    /**
     * Directory of the old per-user databases, ending in a slash so getDbFile can append the file
     * name.
     */
    public String dbDir;
    public SQLiteDatabase database;
    public String dbPath;
    public MessageRepository msgRepository;
    public Context context;
    /**
     * Set only when openDb opens the file; the move methods return early while it is null.
     */
    public SharedPreferences prefs;

    public RepositoryMover(MessageRepository messageRepository, Context context) {
        msgRepository = messageRepository;
        this.context = context;
        dbDir = context.getFilesDir() + "/imdb/";
    }


    /**
     * One preferences file per user, e.g. move_42, so migration progress is kept apart for each
     * account.
     */
    public final SharedPreferences getPrefs(long uid) {
        return context.getSharedPreferences(String.format("move_%d", uid), Context.MODE_PRIVATE);
    }



    public boolean openDb(long uid) {
        // Closing any earlier handle lets the same mover be reused for another uid.
        if(database != null && database.isOpen()) {
            database.close();
        }
        dbPath = getDbFile(String.valueOf(uid));
        boolean dbExist = new File(dbPath).exists();
        // Only an existing file is opened; when opening throws, false is returned and prefs is not
        // loaded.
        if (dbExist) {
            try {
                Logger.info("RepositoryMover", "open %s", dbPath);
                database = openDatabase(dbPath);
                prefs = getPrefs(uid);
            } catch (Exception e) {
                Logger.error("RepositoryMover", "db is cannot oppen dbname:%s, msg:%s", dbPath, e.getMessage());
                dbExist = false;
            }
        }
        return dbExist;
    }


    /**
     * Read-only is enough since the old data is only copied out, never changed.
     */
    public final SQLiteDatabase openDatabase(String path) {
        return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
    }

    public void moveImMessages() {
        // Returns early when nothing is open or this move already finished in an earlier run.
        if(prefs == null || prefs.getBoolean("msg", false)) {
            Logger.error("RepositoryMover", "db is not open");
            return;
        }
        if(database == null || !database.isOpen()) {
            Logger.error("RepositoryMover", "db is not open");
            return;
        }
        Logger.info("RepositoryMover", "moveImMsg start!");
        Cursor cursor = null;
        List<ImMessage> messages = new ArrayList<>();
        try {
            // Column order fixes the indexes below: 0 peer_id, 1 send_time, 2 msg_text, 3
            // msg_state, 4 msg_sendbyme, 5 fake_type, 6 msg_type, 7 msg_id.
            cursor = database.rawQuery("select peer_id,send_time,msg_text,msg_state,msg_sendbyme,fake_type,msg_type,msg_id from immessage2_1", null);
            if (cursor != null) {
                // On an empty result isAfterLast is already true, so the loop adds nothing.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int type = cursor.getInt(6);
                    // Only rows with msg_type 1 or 3 are carried over; others are skipped.
                    if(type == 1 || type == 3) {
                        ImMessage message = ImMessage.newImMessage(cursor.getLong(7), cursor.getLong(0), cursor.getLong(1), cursor.getString(2));
                        message.setStatus(cursor.getInt(3));
                        // status 102 marks a read message
                        message.setIsRead(cursor.getInt(3) == 102);
                        message.setIsSendByMe(cursor.getInt(4) == 1);
                        message.setFakeType(cursor.getInt(5));
                        messages.add(message);
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }
            // The flag is set only after a successful save, so a failed save is tried again on the
            // next run.
            if(msgRepository.forceSaveImMessages(messages)) {
                Logger.info("RepositoryMover", "moveImMsg Success!  size: %d", messages.size());
                prefs.edit().putBoolean("msg", true).commit();
            }
        }catch (SQLiteException e) {
                // A query error, such as the immessage2_1 table or one of its columns being
                // absent, falls back to the older immessage table.
                Logger.info("RepositoryMover", "start move old ImMsg");
                if (cursor != null) {
                    cursor.close();
                }
                moveOldImMessages();
        }
    }


    // Fallback for the older immessage table, which has no fake_type column
    public void moveOldImMessages() {
        Cursor cursor = null;
        try {
            List<ImMessage> messages = new ArrayList<>();
            // Here msg_type and msg_id sit at indexes 5 and 6 because fake_type is not selected.
            cursor = database.rawQuery("select peer_id,send_time,msg_text,msg_state,msg_sendbyme,msg_type,msg_id from immessage", null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int type = cursor.getInt(5);
                    if(type == 1 || type == 3) {
                        ImMessage message = ImMessage.newImMessage(cursor.getLong(6), cursor.getLong(0), cursor.getLong(1), cursor.getString(2));
                        message.setStatus(cursor.getInt(3));
                        message.setIsRead(cursor.getInt(3) == 102);
                        message.setIsSendByMe(cursor.getInt(4) == 1);
                        message.setFakeType(Message.FakeType.TYPE_DEFAULT);
                        messages.add(message);
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }
            if(msgRepository.forceSaveImMessages(messages)) {
                Logger.info("RepositoryMover", "move Old ImMsg Success!  size: %d", messages.size());
                prefs.edit().putBoolean("msg", true).commit();
            }
        }catch (SQLiteException e) {
            // Unlike a failed save, a query error here still marks msg done, so the move is not
            // tried again.
            Logger.info("RepositoryMover", "move Old msg fail");
            prefs.edit().putBoolean("msg", true).commit();
        } finally {
            // The finally close covers a cursor left open when the loop throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void moveFeedMessages() {
        if(prefs == null || prefs.getBoolean("feed", false)) {
            Logger.error("RepositoryMover", "db is not open");
            return;
        }
        if(database == null || !database.isOpen()) {
            Logger.error("RepositoryMover", "db is not open");
            return;
        }
        Logger.info("RepositoryMover", "moveFeedMsg start!");
        Cursor cursor = null;
        List<FeedMessage> messages = new ArrayList<>();
        try {
            // Indexes: 0 msg_text, 1 msg_id, 2 is_read, 3 peer_id.
            cursor = database.rawQuery("select msg_text,msg_id,is_read,peer_id from feedmessage", null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String content = cursor.getString(0);
                    long id = cursor.getLong(1);
                    int readState= cursor.getInt(2);
                    FeedMessage feedMessage = FeedMessage.newFeedMsg(cursor.getLong(3), id, content);
                    // Rows for which newFeedMsg gives null are dropped.
                    if (feedMessage != null) {
                        // is_read of 1 means read; any other value leaves it unread.
                        feedMessage.isRead = readState == 1;
                        messages.add(feedMessage);
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }
            if(msgRepository.saveFeedMessages(messages)) {
                Logger.info("RepositoryMover", "moveFeedMsg Success!  size: %d", messages.size());
                prefs.edit().putBoolean("feed", true).commit();
            }
        }catch (SQLiteException e) {
            // A query error marks feed done, so an absent or malformed table does not keep cleanUp
            // from ever deleting the file.
            prefs.edit().putBoolean("feed", true).commit();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void moveFriendRequests() {
        if(prefs == null || prefs.getBoolean("friend_request", false)) {
            Logger.error("RepositoryMover", "db is not open");
            return;
        }
        if(database == null || !database.isOpen()) {
            Logger.error("RepositoryMover", "db is not open");
            return;
        }
        Logger.info("RepositoryMover", "moveFriendMsg start!");
        Cursor cursor = null;
        List<FriendMessage> messages = new ArrayList<>();
        try {
            // Every friend request row is copied; unlike the other moves there is no type filter,
            // and is_read of 1 marks it read.
            cursor = database.rawQuery("select uid,timestamp,message_info,message_status,is_read from friendrequest", null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    FriendMessage feedMessage = new FriendMessage();
                    feedMessage.setUid(cursor.getLong(0));
                    feedMessage.setTimestamp(cursor.getLong(1));
                    feedMessage.setInfo(cursor.getString(2));
                    feedMessage.setStatus(cursor.getInt(3));
                    feedMessage.setIsRead(cursor.getInt(4) == 1);
                    messages.add(feedMessage);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            if (msgRepository.saveFriendMessages(messages)) {
                Logger.info("RepositoryMover", "moveFriendMsg Success!  size: %d", messages.size());
                prefs.edit().putBoolean("friend_request", true).commit();
            }
        } catch (SQLiteException e) {
            prefs.edit().putBoolean("friend_request", true).commit();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Example: uid 42 gives <files dir>/imdb/42.db.
     */
    public final String getDbFile(String uidId) {
        return dbDir + uidId + ".db";
    }

    public void cleanUp() {
        if(database !=null && database.isOpen()) {
            database.close();
        }


        // The file is removed only after all three moves are flagged done, so unfinished data
        // stays for a later run.
        if(prefs != null && prefs.getBoolean("feed", false) && prefs.getBoolean("msg", false) &&  prefs.getBoolean("friend_request", false)) {
            if(dbPath == null) {
                Logger.error("RepositoryMover", "unfind db file");
            }
            File file = new File(dbPath);
            // deleteOnExit only schedules removal for when the virtual machine exits normally; the
            // file stays until then.
            file.deleteOnExit();
        }
    }
}
