// Stand-in for the share SDK's listener of a third-party authorization: the platform's token, or why it was refused.
package tv.athena.share.api;

public interface ThirdAuthListener {
    void onSuccess(String token);

    void onFail(int code, String reason);
}
