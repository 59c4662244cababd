package com.duowan.makefriends.common.provider.login.callback;

import app.common.core.feedback.data.bean.login.LoginResult;

/** Sign-in notifications, delivered through ServiceLocator.callback. */
public interface LoginCallback {

    interface LoginNotificationCallback {
        void onLoginSucceededNotification();

        void onLoginFailedNotification(LoginResult loginResult);
    }
}
