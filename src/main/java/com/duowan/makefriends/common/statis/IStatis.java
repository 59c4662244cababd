/*
 * An interface with no state of its own, through which callers read the device's identifiers, pass
 * on activity pause and resume and app creation, and send login, emoji, push-token, registration,
 * request-result and free-form content reports to whatever implements it.
 */
package com.duowan.makefriends.common.statis;

import android.app.Activity;

import java.util.Map;

/** The app's statistics: device ids, page stays and the events it reports. */
public interface IStatis {
    String getDeviceId();

    String getHdid();

    String getMac();

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onCreate();

    void reportLogin(long uid);

    void reportMaiEmojiSend(long roomid, int emojiId);

    void reportPushToken(String token);

    void reportRegisterEvent(long uid, Map<String, String> params);

    void reportReturnCode(int scode, String uri, long timeConsumption, String code);

    void reportStatisticContent(String act, Map<String, String> map);
}
