/*
 * The setters only store fields. show reads all of them when it builds the dialog, so after show
 * only setButtonTextColor changes the dialog on screen. show, dismiss and the colour update go
 * through onMain: they run at once on the main thread and are posted from any other thread. A
 * dismiss made before a posted show has run finds no dialog, or only the old one.
 */
package com.duowan.makefriends.framework.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.duowan.xunyou.R;

/**
 * A modal box with a title, a text and one button. It may be set up on any thread; the dialog
 * itself is built, shown and closed on the main thread.
 */
public class MessageBox {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Activity activity;
    /**
     * Null until the first show runs; each show builds a new dialog and replaces this one.
     */
    private Dialog dialog;
    /**
     * Negative keeps the layout's padding.
     */
    private int contentPadding = -1;
    private int titleStyle;
    private int textStyle;
    /**
     * 0 (or less) keeps the layout's text size.
     */
    private float titleSize;
    private float textSize;
    /**
     * A line-spacing multiplier; 1 is normal spacing, 1.5 is half again as tall.
     */
    private float titleLineSpace = 1f;
    private float textLineSpace = 1f;
    private String title;
    private String content;
    private String buttonText;
    private View.OnClickListener buttonListener;
    private String buttonText2;
    private View.OnClickListener buttonListener2;
    /**
     * False by default: neither back nor a tap outside closes the box.
     */
    private boolean cancelable;
    /**
     * 0 keeps the layout's colour.
     */
    private int buttonColor;
    private int buttonColor2;

    public MessageBox(Activity activity) {
        this.activity = activity;
    }

    /** For callers that hold their activity as a Context. */
    public MessageBox(Context context) {
        // A context that is not an Activity fails this cast with ClassCastException.
        this((Activity) context);
    }

    public void setText(int content) {
        setText(activity.getString(content));
    }

    /** The text alone, without a title. */
    public void setText(String content) {
        setText(null, content);
    }

    /** Two buttons: the first as setButtonText(text, listener), and a second beside it. */
    public void setButtonText(String text1, View.OnClickListener listener1, String text2, View.OnClickListener listener2) {
        setButtonText(text1, listener1);
        buttonText2 = text2;
        buttonListener2 = listener2;
    }

    /** The two-button form with string resources. */
    public void setButtonText(int text1, View.OnClickListener listener1, int text2, View.OnClickListener listener2) {
        setButtonText(activity.getString(text1), listener1, activity.getString(text2), listener2);
    }

    /** Text colours of the two buttons; 0 keeps the layout's. Set after show, they apply at once. */
    public void setButtonTextColor(int color1, int color2) {
        buttonColor = color1;
        buttonColor2 = color2;
        // Applying now changes a dialog that is already showing; before show nothing happens here,
        // and show applies the colours itself.
        onMain(this::applyButtonColors);
    }

    private void applyButtonColors() {
        if (dialog == null) {
            return;
        }
        if (buttonColor != 0) {
            ((TextView) dialog.findViewById(R.id.msg_box_button)).setTextColor(buttonColor);
        }
        if (buttonColor2 != 0) {
            ((TextView) dialog.findViewById(R.id.msg_box_button2)).setTextColor(buttonColor2);
        }
    }

    public void showMsgBox() {
        show();
    }

    public void hideMsgBox() {
        dismiss();
    }

    public void setContentPadding(int padding) {
        contentPadding = padding;
    }

    public void setTextStyle(int titleStyle, int textStyle) {
        this.titleStyle = titleStyle;
        this.textStyle = textStyle;
    }

    /** Sizes in sp of the title and the text. */
    public void setTextSize(float titleSize, float textSize) {
        this.titleSize = titleSize;
        this.textSize = textSize;
    }

    public void setContentTextLineSpace(float titleMultiplier, float textMultiplier) {
        titleLineSpace = titleMultiplier;
        textLineSpace = textMultiplier;
    }

    public void setText(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public void setButtonText(String text, View.OnClickListener listener) {
        buttonText = text;
        buttonListener = listener;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void show() {
        onMain(() -> {
            // A finishing activity cannot hold a dialog, so show does nothing and the earlier
            // dialog field is kept.
            if (activity.isFinishing()) {
                return;
            }
            dialog = new Dialog(activity);
            dialog.setContentView(R.layout.msg_box);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            // Pads the title's parent view by the same number of pixels on all four sides; a value
            // of 16 gives 16 px on each edge.
            if (contentPadding >= 0) {
                ((View) dialog.findViewById(R.id.msg_box_title).getParent()).setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
            }
            style(dialog.findViewById(R.id.msg_box_title), title, titleStyle, titleSize, titleLineSpace);
            style(dialog.findViewById(R.id.msg_box_text), content, textStyle, textSize, textLineSpace);
            TextView button = dialog.findViewById(R.id.msg_box_button);
            button.setText(buttonText);
            button.setOnClickListener(buttonListener);
            // The second button shows only when its text was set; otherwise the layout's
            // visibility stays.
            if (buttonText2 != null) {
                TextView button2 = dialog.findViewById(R.id.msg_box_button2);
                button2.setText(buttonText2);
                button2.setOnClickListener(buttonListener2);
                button2.setVisibility(View.VISIBLE);
            }
            // The colours are set once the button views exist.
            applyButtonColors();
            dialog.show();
        });
    }

    public void dismiss() {
        onMain(() -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
    }

    private static void style(TextView view, String text, int style, float size, float lineSpace) {
        view.setText(text);
        // Null or empty text hides the view, so setText(content) alone shows no title.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        view.setTypeface(view.getTypeface(), style);
        // A size of 0 or less keeps the layout's size.
        if (size > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        // No extra spacing is added; the multiplier alone sets the spacing, so 1 leaves it as laid
        // out.
        view.setLineSpacing(0f, lineSpace);
    }

    private static void onMain(Runnable task) {
        // On the main thread the task runs at once, so calls made there take effect in the order
        // they are made.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }
}
