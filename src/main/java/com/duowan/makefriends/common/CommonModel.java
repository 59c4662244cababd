package com.duowan.makefriends.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.duowan.makefriends.common.provider.login.api.ILogin;

import app.context.AppContextHolder;
import app.core.service.ServiceLocator;

/** App-wide facts the common parts read. */
public class CommonModel {

    /** The preferences of the signed-in user, one file per uid. */
    public static SharedPreferences getUserPreference() {
        return AppContextHolder.getContext().getSharedPreferences("user_pref_" + ServiceLocator.get(ILogin.class).getMyUid(), Context.MODE_PRIVATE);
    }

    /** The installed version name, or "" when the package can't be read. */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The cached user info of uid, or null when none is cached. */
    public com.duowan.makefriends.common.prersonaldata.UserInfo getBaseUserInfo(long uid) {
        return ServiceLocator.get(com.duowan.makefriends.common.prersonaldata.IPersonal.class).getUserInfoCache(uid);
    }
}
