/*
 * Pairs a room's RoomInfo with its owner's UserInfo, a lock flag, an integer count map and a data
 * type. The accessors fall back to 0 or an empty string when the room or owner is missing.
 * isSameRoom and isOwner return false when either side is null.
 */
package app.room;

import com.duowan.makefriends.common.prersonaldata.UserInfo;
import com.duowan.makefriends.framework.util.FP;

import java.util.Map;

import app.file.storage.FileOps;

public class SmallRoom {
    public boolean locked = false;
    public RoomInfo room;
    public UserInfo ownerInfo;
    public Map<Integer, Integer> counts;
    public int dataType = 0;

    @Override
    public String toString() {
        // Shows only the room name, not the lock flag or the counts.
        return "SmallRoom{" +
                "room=" + (room != null ? room.getName() : null) +
                ", ownerInfo=" + ownerInfo +
                ", dataType=" + dataType +
                '}';
    }

    public boolean isEmptyRoom() {
        // Returns true only when the room and its status exist and the status code is 0.
        return room != null && room.getStatus() != null && room.getStatus().getCode() == 0;
    }

    public boolean isSameRoom(RoomInfo roomInfo) {
        if (room == null || roomInfo == null)
            return false;

        // Only the label count and the first label's id are compared. For example, two rooms that
        // each have two labels, with equal first ids and different second ids, still count as the
        // same room.
        int labels = room.getLabels().size();
        int in_labels = roomInfo.getLabels().size();
        boolean label_id_same = labels == in_labels && (labels == 0 ||
                room.getLabels().get(0).getId() == roomInfo.getLabels().get(0).getId());
        // The room id, name, cover and label check must all match for the result to be true.
        if (room.getRoomId() == roomInfo.getRoomId() &&
                FP.equalsSafe(room.getName(), roomInfo.getName()) &&
                FP.equalsSafe(room.getCover(), roomInfo.getCover()) &&
                label_id_same) {
            return true;
        }
        return false;
    }

    public String getRoomName() {
        // A missing room, or a name that FileOps.isEmpty rejects, both give "".
        if (room == null || FileOps.isEmpty(room.getName()))
            return "";
        return room.getName();
    }

    public boolean isOwner(UserInfo userInfo) {
        // Owner equality needs the same uid and also the same portrait value.
        return (ownerInfo != null && userInfo != null) && ownerInfo.uid == userInfo.uid
                && FP.equalsSafe(ownerInfo.portrait, userInfo.portrait);
    }

    public long getRoomId() {
        if (room != null)
            return room.getRoomId();
        return 0;
    }

    public String getOwnerPortrait() {
        if (ownerInfo != null)
            return ownerInfo.portrait;
        return "";
    }
}
