/*
 * Three listener interfaces for LoginApi events: being kicked off, an SMS code answer and a
 * registration result, the last two sharing one parameter shape.
 */
package com.duowan.makefriends.sdkp.login;

/** LoginApi's notifications, delivered through ServiceLocator.callback. */
public interface LoginApiCallback {

    interface LoginKickedOff {
        void onLoginKickedOff(long uid, int event, String msg);
    }

    interface SmsCodeDownCallback {
        void onSmsCodeDown(boolean success, int codeType, int resCode, String resDesc);
    }

    interface RegisterCallback {
        void onRegisterEvent(boolean success, int codeType, int resCode, String resDesc);
    }
}
