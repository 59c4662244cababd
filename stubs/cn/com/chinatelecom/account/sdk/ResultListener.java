// Stand-in for the carrier one-tap login SDK's result listener: gets the SDK's JSON answer.
package cn.com.chinatelecom.account.sdk;

public interface ResultListener {
    default void onResult(String result) {
    }
}
