/*
 * Builds a modal dialog from a layout and finds its title, text, two buttons and close view by id
 * once, in the constructor. Callers set the text and buttons, then call showMsgBox. Tapping a
 * button does not close the box unless that button's listener calls hideMsgBox. The second button
 * keeps the layout's visibility until the two-button setButtonText shows it.
 * showOkCancelMessageBox chains these calls for a simple confirmation.
 */
package com.duowan.makefriends.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.duowan.xunyou.R;

/** A small modal box: an optional title, a text, and one or two buttons. */
public class MessageBox {

    /**
     * The views below are looked up inside this dialog's content view, so a layout passed to the
     * protected constructor must hold every id: close is used at once, and a null there throws.
     */
    private final Dialog dialog;
    private final TextView title;
    private final TextView text;
    private final Button button;
    private final Button button2;
    private final View close;

    /** Asks content with Cancel and OK; onOk runs after OK closes the box. */
    public static MessageBox showOkCancelMessageBox(Context context, CharSequence content, Runnable onOk) {
        MessageBox box = new MessageBox(context);
        box.setText(content);
        // Each listener hides the box itself, and OK hides it before running onOk, so onOk can
        // open another box while this one is already gone.
        box.setButtonText(context.getString(android.R.string.cancel), v -> box.hideMsgBox(),
                context.getString(android.R.string.ok), v -> {
                    box.hideMsgBox();
                    onOk.run();
                });
        box.showMsgBox();
        return box;
    }

    public MessageBox(Context context) {
        this(context, R.layout.msg_box);
    }

    /** A box laid out by its own layout, which holds the same views. */
    protected MessageBox(Context context, int layoutId) {
        dialog = new Dialog(context);
        dialog.setContentView(layoutId);
        // The back key and outside taps do not dismiss the box unless setCancelable turns this
        // back on.
        dialog.setCancelable(false);
        title = dialog.findViewById(R.id.msg_box_title);
        text = dialog.findViewById(R.id.msg_box_text);
        button = dialog.findViewById(R.id.msg_box_button);
        button2 = dialog.findViewById(R.id.msg_box_button2);
        close = dialog.findViewById(R.id.msg_box_close);
        // The close view's only job is to dismiss the box; showCloseBtn decides whether it is
        // visible.
        close.setOnClickListener(v -> hideMsgBox());
    }

    public void setText(int resId) {
        text.setText(resId);
    }

    /** The content alone, without a title. */
    public void setText(CharSequence content) {
        // A null title hides the title view, because TextUtils.isEmpty treats null as empty.
        setText(null, content);
    }

    public void setButtonText(int resId, View.OnClickListener listener) {
        button.setText(resId);
        button.setOnClickListener(listener);
    }

    public void setButtonText(String buttonText, View.OnClickListener listener) {
        button.setText(buttonText);
        button.setOnClickListener(listener);
    }

    public void setButtonText(int resId1, View.OnClickListener listener1, int resId2, View.OnClickListener listener2) {
        // Resolves both strings through the text view's context, then uses the String overload,
        // which also shows the second button.
        Context context = text.getContext();
        setButtonText(context.getString(resId1), listener1, context.getString(resId2), listener2);
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        dialog.setOnKeyListener(listener);
    }

    public void showMsgBox() {
        dialog.show();
    }

    public void hideMsgBox() {
        dialog.dismiss();
    }

    /** A title (none when empty) over the content; links in the content can be tapped. */
    public void setText(String titleText, CharSequence content) {
        title.setText(titleText);
        // GONE rather than INVISIBLE, so an empty title takes no space above the content.
        title.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
        text.setText(content);
        // LinkMovementMethod lets ClickableSpans in the content react to taps; plain text is
        // unaffected.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setButtonText(String text1, View.OnClickListener listener1, String text2, View.OnClickListener listener2) {
        button.setText(text1);
        button.setOnClickListener(listener1);
        button2.setText(text2);
        button2.setOnClickListener(listener2);
        // Only this overload makes button2 visible; the one-button setters never touch it.
        button2.setVisibility(View.VISIBLE);
    }

    public void setButtonTextColor(int color1, int color2) {
        button.setTextColor(color1);
        button2.setTextColor(color2);
    }

    public void setContentPadding(int px) {
        text.setPadding(px, px, px, px);
    }

    /** Typeface styles (Typeface.BOLD, NORMAL …) of the title and the content. */
    public void setTextStyle(int titleStyle, int contentStyle) {
        title.setTypeface(null, titleStyle);
        text.setTypeface(null, contentStyle);
    }

    /** Sizes in sp of the title and the content. */
    public void setTextSize(float titleSize, float contentSize) {
        title.setTextSize(titleSize);
        text.setTextSize(contentSize);
    }

    public void showCloseBtn(boolean show) {
        close.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }
}
