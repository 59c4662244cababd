// Stand-in for AndroidX core's HtmlCompat (served only as an AAR): android.text.Html with its flags.
package androidx.core.text;

import android.text.Html;
import android.text.Spanned;

public final class HtmlCompat {
    public static final int FROM_HTML_MODE_LEGACY = Html.FROM_HTML_MODE_LEGACY;
    public static final int FROM_HTML_OPTION_USE_CSS_COLORS = Html.FROM_HTML_OPTION_USE_CSS_COLORS;

    private HtmlCompat() {
    }

    public static Spanned fromHtml(String source, int flags) {
        return Html.fromHtml(source, flags);
    }
}
