package com.duowan.makefriends.framework.msgresolver.richtext;

/** Pieces found in rich message text. */
public class RichTexts {

    /** An image tag spanning [start, end) of the text, holding url. */
    public static class DyImg {
        public final int start;
        public final int end;
        public final String url;

        public DyImg(int start, int end, String url) {
            this.start = start;
            this.end = end;
            this.url = url;
        }
    }

    /** Told when a piece its resolver made is tapped. */
    public interface RichTextClickListener {
        void onRichTextClick();
    }

    /** Turns its pieces of the text into spans; listener (may be null) is the one set for it. */
    public interface Resolver {
        void resolve(android.content.Context context, android.text.SpannableStringBuilder text, RichTextClickListener listener);
    }

    /** A tappable piece that tells listener, else runs fallback (may be null). */
    public static android.text.style.ClickableSpan clickable(final RichTextClickListener listener, final Runnable fallback) {
        return new android.text.style.ClickableSpan() {
            @Override
            public void onClick(android.view.View widget) {
                if (listener != null) {
                    listener.onRichTextClick();
                } else if (fallback != null) {
                    fallback.run();
                }
            }
        };
    }
}
