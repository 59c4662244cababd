package com.duowan.makefriends.common.provider.login.callback;

import app.common.core.feedback.data.bean.login.LoginResult;

/** Sign-in notifications, delivered through ServiceLocator.callback. */
public interface LoginCallback {

    /** The user with this uid signed out. */
    interface LogoutEvent {
        void onLogout(long uid);
    }

    interface LoginNotificationCallback {
        void onLoginSucceededNotification();

        void onLoginFailedNotification(LoginResult loginResult);
    }
}
