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
}
