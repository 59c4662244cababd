package com.duowan.makefriends.framework.ui;

import android.content.Context;

import com.duowan.makefriends.common.MessageBox;
import com.duowan.xunyou.R;

/** A message box for long texts, such as a policy notice: its content scrolls. */
public class MessageBox2 extends MessageBox {

    public MessageBox2(Context context) {
        super(context, R.layout.msg_box2);
    }
}
