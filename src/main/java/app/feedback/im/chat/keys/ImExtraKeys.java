/*
 * Names under which callers put extras and the chat screen reads them back; both sides must use
 * these constants, and each key starts with "im_".
 */
package app.feedback.im.chat.keys;

/** Intent extras of the IM chat screen. */
public final class ImExtraKeys {
    public static final String KIND = "im_kind";
    public static final String SESSION_ID = "im_session_id";
    public static final String FLAG_A = "im_flag_a";
    public static final String FLAG_B = "im_flag_b";
    public static final String FROM = "im_from";
    public static final String DATA = "im_data";

    private ImExtraKeys() {
    }
}
