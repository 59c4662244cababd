package com.duowan.makefriends.framework.msgresolver.richtext;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Patterns;

import com.duowan.makefriends.util.Navigator;

import java.util.regex.Matcher;

/** Web links in rich message text: a tap tells the listener set for links, else opens the page. */
public class WebResolver implements RichTexts.Resolver {
    @Override
    public void resolve(final Context context, SpannableStringBuilder text, RichTexts.RichTextClickListener listener) {
        Matcher matcher = Patterns.WEB_URL.matcher(text.toString());
        while (matcher.find()) {
            final String url = matcher.group();
            text.setSpan(RichTexts.clickable(listener, () -> Navigator.INSTANCE.openUrl(context, url)),
                    matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
