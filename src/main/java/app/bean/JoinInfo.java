/*
 * Carries one user's join into a room as public mutable fields: the ids, profile data, join time,
 * sequence number and join type.
 */
package app.bean;

import com.duowan.makefriends.common.prersonaldata.TSex;
import com.duowan.makefriends.common.provider.app.data.JoinRoomType;

public class JoinInfo {

    /* 房间编号 */
    public long roomId;
    /* 用户id */
    public long uid;
    /* 用户昵称 */
    public String nickname;
    /* 用户头像地址 */
    public String avatar;
    /* 用户性别 */
    public TSex gender;
    /* 加入房间的时间戳 */
    public long timestamp;
    /* 序号 */
    public long seq;
    /* 加入房间类型 */
    public JoinRoomType joinType;
}
