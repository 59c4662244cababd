package app.auth.prelogin;

import cn.com.chinatelecom.account.sdk.ResultListener;

/**
 * 空实现的 ResultListener。
 */
public class EmptyResultListener implements ResultListener {
}
