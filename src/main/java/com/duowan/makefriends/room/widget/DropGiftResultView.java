/*
 * Builds a vertical, centered column of an image above a count text, with no layout file; setData
 * fills both and setListener turns the whole view into a tap target.
 */
package com.duowan.makefriends.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.image.ImageLoader;

/** Shows the gift picked up and how many; a tap closes it through the listener. */
public class DropGiftResultView extends LinearLayout {
    public interface DropGiftResultListener {
        void closeView();
    }

    private final ImageView image;
    private final TextView countText;

    public DropGiftResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        image = new ImageView(context);
        countText = new TextView(context);
        addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(countText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(String uri, int count) {
        ImageLoader.with(this).load(uri).into(image);
        // A count of 3 shows as "x3".
        countText.setText("x" + count);
    }

    public void setListener(DropGiftResultListener listener) {
        // The click listener sits on the layout itself, so a tap anywhere on it closes the view,
        // and each call replaces the previous listener.
        setOnClickListener(v -> listener.closeView());
    }
}
