package com.duowan.makefriends.msg;

import android.app.Activity;

/** The screen MsgUtil opens for this list, in its plainest form. */
public class MsgRoomInviteActivity extends Activity {
}
