package com.duowan.makefriends.common;

import android.content.Context;
import android.content.pm.PackageManager;

/** App-wide facts the common parts read. */
public class CommonModel {

    /** The installed version name, or "" when the package can't be read. */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
