package com.duowan.makefriends.msg;

import android.app.Activity;

/** The screen MsgUtil opens for this list, in its plainest form. */
public class MsgRoomInviteActivity extends Activity {
    /** Gets the friends chosen here, for the page that asked (set by the web bridge). */
    public static OnGetFriendListNotify friendListNotify;

    public interface OnGetFriendListNotify {
        void onGetFriendList(app.bean.ItemHolder itemHolder);
    }
}
