/*
 * Persists feed notices (likes, comments, replies, votes) in an ORMLite table keyed by msgId, and
 * lets several notices for the same feed be folded into one. newFeedMsg parses the raw JSON into
 * the indexed columns and keeps the text, so initVoteData can later pull the vote title and option
 * from it. add merges another message into this one, tracking distinct senders in uids and the
 * total notice count in msgCount. Those two fields, feedContent and option are not columns, so
 * they live only in memory.
 */
package com.duowan.makefriends.msg.repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.duowan.makefriends.common.provider.im.msgchat.ImMsgType;
import com.duowan.makefriends.common.provider.imbridge.Message;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import app.common.device.Abi64Checker;
import base.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable
public class FeedMessage extends Message implements Serializable {
    public static final String KEY_FEED_ID = "feedId";
    private static final String KEY_FEED_CONTENT = "title";
    private static final String KEY_OPTION = "option";


    @DatabaseField(id = true)
    public long msgId;

    @DatabaseField
    public long uid;

    @DatabaseField(index = true)
    public long feedId;

    @DatabaseField
    public int type;

    @DatabaseField
    public long time;

    @DatabaseField
    public String extra;

    @DatabaseField
    public String msgText;

    @DatabaseField
    public String icon;

    @DatabaseField
    public boolean fake;

    @DatabaseField(index = true)
    public boolean isRead;

    public String feedContent = "";

    public String option = "";

    /**
     * 同一个动态下多个点赞相加的数量和id
     */
    private Set<Long> uids;
    /**
     * Stays 0 until the first add; getMsgCount reports 0 as 1, so a message that was never merged
     * still counts as one notice.
     */
    private int msgCount;

    @Nullable
    public static FeedMessage newFeedMsg(long uid, long msgId, String msgText) {
        FeedMessage msg = new FeedMessage();
        msg.uid = uid;
        msg.msgId = msgId;
        msg.msgText = msgText;
        try {
            // Only a missing or non-object data throws, which makes the factory return null. Every
            // other field uses opt and falls back to 0 or empty text, and fake compares the
            // top-level fake int with Message.FakeFlag.FAKE.
            JSONObject json = new JSONObject(msgText);
            msg.type = json.optInt("type");
            JSONObject data = json.getJSONObject("data");
            msg.feedId = data.optLong(KEY_FEED_ID);
            msg.time = data.optLong("time");
            msg.icon = data.optString("url");
            msg.fake = json.optInt("fake") == Message.FakeFlag.FAKE;
            return msg;
        } catch (JSONException e) {
            Logger.error("FeedMessage", "newFeedMsg error,%s", e.getMessage());
            return null;
        }
    }

    /**
     * 同一个动态相加其他信息不变
     *
     * @param otherMessage 合并的相同数据
     */
    public void add(@NonNull FeedMessage otherMessage) {
        // Example: A (uid 1, time 100) adds B (uid 2, time 200), which was never merged. uids
        // becomes {1} and msgCount 1; B is newer, so A takes uid 2 and time 200; then uid 2 is
        // added, giving uids {1, 2} and msgCount 2. Had B come from uid 1, uids would stay at size
        // 1 while msgCount reached 2.
        if (uids == null) {
            // 首先把自己添加进去，防止重复
            uids = new HashSet<>();
            uids.add(uid);
            msgCount++;
        }
        //选择时间戳较大的
        if (time < otherMessage.time) {
            this.uid = otherMessage.uid;
            this.time = otherMessage.time;
        }
        if (otherMessage.uids != null) {
            // 如果是其他合并过的对象，则把其uids合并到自己这里。
            uids.addAll(otherMessage.uids);
            // Non-null uids on the other message means its own add already ran, so its msgCount
            // already includes its first notice.
            msgCount += otherMessage.msgCount;
        } else {
            // 单独的一个新feed赞信息
            uids.add(otherMessage.uid);
            msgCount++;
        }
    }

    public long getFeedId() {
        return feedId;
    }

    public String getIcon() {
        return icon;
    }

    public String getKey() {
        // Messages with the same feed, type and read state give equal keys, e.g. feed 42, type 3,
        // unread gives "42:3:false".
        return feedId + ":" + type + ":" + isRead;
    }

    public int getMsgCount() {
        return msgCount == 0 ? 1 : msgCount;
    }

    @Override
    public long getMsgId() {
        return msgId;
    }

    public String getMsgText() {
        return msgText;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    @Override
    public long getUid() {
        return uid;
    }

    public int getUidCount() {
        // Counts distinct senders; before any merge it reports 1 for this message's own sender.
        return uids == null ? 1 : uids.size();
    }

    /**
     * Re-parses the stored msgText, where title and option are required. On failure, any field not
     * yet assigned keeps its previous value, which is empty by default.
     */
    public void initVoteData() {
        try {
            JSONObject json = new JSONObject(msgText);
            JSONObject data = json.getJSONObject("data");
            feedContent = data.getString(KEY_FEED_CONTENT);
            option = data.getString(KEY_OPTION);
        } catch (JSONException e) {
            Logger.error("FeedMessage", " initVoteData " + e);
        }
    }

    public boolean isFake() {
        return fake;
    }

    @Override
    public boolean isNeedName() {
        return type != ImMsgType.FEED_LIKE.getTypeValue();
    }

    @Override
    public boolean isPeerFake() {
        return fake;
    }

    public boolean isRead() {
        return isRead;
    }

    @Override
    public boolean shouldPush() {
        // Only like, comment and reply notices push, and only when Abi64Checker.isSupported() is
        // true; votes pass shouldSave but never push.
        return (
                type == ImMsgType.FEED_LIKE.getTypeValue() ||
                        type == ImMsgType.FEED_COMMENT.getTypeValue() ||
                        type == ImMsgType.FEED_REPLY.getTypeValue()) && Abi64Checker.isSupported();
    }

    public boolean shouldSave() {
        return type == ImMsgType.FEED_VOTE.getTypeValue()
                || type == ImMsgType.FEED_LIKE.getTypeValue()
                || type == ImMsgType.FEED_COMMENT.getTypeValue()
                || type == ImMsgType.FEED_REPLY.getTypeValue();
    }

    @Override
    public int getChatType() {
        return 4;
    }

    @Override
    public boolean isForbidden(boolean encrypt) {
        return false;
    }
}
