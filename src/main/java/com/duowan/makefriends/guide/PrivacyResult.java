package com.duowan.makefriends.guide;

/** The privacy server's reply about the latest policy release. */
public class PrivacyResult {

    public Data data;

    public static class Data {
        public long releaseTime;
        /** What changed, as HTML; empty when there is nothing new to accept. */
        public String changeContent;
        /** On refusal: true ends the app, false signs the user out. */
        public boolean exitIfDisagree;
    }
}
