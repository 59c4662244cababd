package com.duowan.makefriends.framework.msgresolver.richtext;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.duowan.xunyou.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Images in rich message text, written [dyimg]url[/dyimg]. */
public class ImageResolver implements RichTexts.Resolver {
    /** Group 1 is the image url. */
    public static final Pattern IMAGE_PATTERN = Pattern.compile("\\[dyimg\\](.*?)\\[/dyimg\\]");

    /** Each image tag shows as the image label; tapping it tells listener. */
    @Override
    public void resolve(Context context, SpannableStringBuilder text, RichTexts.RichTextClickListener listener) {
        String label = context.getString(R.string.msg_rich_image);
        Matcher matcher = IMAGE_PATTERN.matcher(text.toString());
        int shift = 0;
        while (matcher.find()) {
            int start = matcher.start() - shift;
            text.replace(start, matcher.end() - shift, label);
            text.setSpan(RichTexts.clickable(listener, null), start, start + label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            shift += matcher.end() - matcher.start() - label.length();
        }
    }
}
