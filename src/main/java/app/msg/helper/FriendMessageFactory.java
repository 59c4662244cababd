/*
 * Builds a FriendMsgData from separate fields and stores the status enum as its getValue() number,
 * with timestamp placed before info.
 */
package app.msg.helper;

import com.duowan.makefriends.common.provider.relation.data.FriendMessageStatus;

import app.feedback.im.friend.data.FriendMsgData;

public class FriendMessageFactory {
    public static FriendMsgData create(long uid, String info, long timestamp, FriendMessageStatus status, boolean isRead) {
        return new FriendMsgData(uid, timestamp, info, status.getValue(), isRead);
    }
}
