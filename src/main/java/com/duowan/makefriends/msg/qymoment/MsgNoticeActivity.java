package com.duowan.makefriends.msg.qymoment;

import android.app.Activity;

/** The moment notice screen MsgUtil opens, in its plainest form. */
public class MsgNoticeActivity extends Activity {
}
