// Stand-in for the quick-login SDK's listener of taps on the auth page's privacy links.
package cc.quicklogin.sdk.open;

public interface PrivacyClickListener {
}
