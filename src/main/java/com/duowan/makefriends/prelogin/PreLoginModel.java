package com.duowan.makefriends.prelogin;

import android.content.Context;
import android.content.SharedPreferences;

import com.duowan.makefriends.common.provider.login.api.ILogin;
import com.duowan.makefriends.common.provider.sdkmiddleware.api.ILoginSdk;
import com.google.gson.Gson;

import java.util.Map;

import ad.sdk.AdListener;
import ad.sdk.AdService;

import app.common.core.feedback.data.bean.login.LoginResult;
import app.context.AppContextHolder;
import app.core.service.ServiceLocator;
import base.log.Logger;

/** State of the start-up before sign-in: the last auto-login result and the splash ad config. */
public class PreLoginModel {

    private static final String TAG = "PreLoginModel";
    private static final String AD_CONFIG = "ad_config";

    public LoginResult result;
    public boolean isClickSplash;

    private SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    /** The ad config the last server reply left in the cache, or null. */
    public AdvertisementConfig getADConfigFromCache() {
        String json = prefs().getString(AD_CONFIG, null);
        return json == null ? null : new Gson().fromJson(json, AdvertisementConfig.class);
    }

    /** Asks for the current ad config; the reply replaces the cached one for the next start. */
    public void getAdvertisementConfig() {
        AdService.request("splash", new AdListener() {
            @Override
            public void onLoaded(Map<String, String> ad) {
                prefs().edit().putString(AD_CONFIG, new Gson().toJson(ad)).apply();
            }

            @Override
            public void onFailed(int code, String reason) {
                Logger.info(TAG, "getAdvertisementConfig failed %d %s, the cache stays", code, reason);
            }
        });
    }

    /** What the user was doing when sent to sign in (1: joining in a room); nothing reads it back. */
    public void setJoinStatus(int status) {
    }

    /** 1 while no user is signed in: the app sends them to sign in; 0 once one is. */
    public int getLoginType() {
        return ServiceLocator.get(ILogin.class).isUserLogin() ? 0 : 1;
    }

    /** Signs the user out (a refused privacy policy, or the web page's request). */
    public void logout() {
        ServiceLocator.get(ILoginSdk.class).logout();
    }

    public static class AdvertisementConfig {
        public String imgUrl;
        /** Seconds the splash waits on the ad; negative means no wait. */
        public int timeout;
        public boolean advEnableForTest;
        /** 1 opens actionParams as a url, 2 enters the room "subSid,sid,ssid". */
        public int action;
        public String actionParams;

        @Override
        public String toString() {
            return "AdvertisementConfig{imgUrl=" + imgUrl + ", timeout=" + timeout + ", action=" + action + "}";
        }
    }
}
