package com.duowan.makefriends.common.provider.sdkmiddleware.api;

/** The sign-in SDK layer. */
public interface ILoginSdk {

    void initCommonService();

    void initAuthCore(String hdid);

    boolean isLogined();

    /** Signs in with an account's saved credential. */
    void loginWithCredit(String uid, String credit);

    /** Signs the user out, so that no auto-login follows. */
    void logout();

    interface IQuickBindCallBack {
        void onSuccess();

        void onFail(int requestId, int codeType, int resCode, String resDesc);
    }
}
