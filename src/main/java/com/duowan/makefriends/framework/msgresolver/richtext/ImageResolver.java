package com.duowan.makefriends.framework.msgresolver.richtext;

import java.util.regex.Pattern;

/** Images in rich message text, written [dyimg]url[/dyimg]. */
public class ImageResolver {
    /** Group 1 is the image url. */
    public static final Pattern IMAGE_PATTERN = Pattern.compile("\\[dyimg\\](.*?)\\[/dyimg\\]");
}
