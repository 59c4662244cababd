package com.duowan.makefriends.framework.util;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import base.log.Logger;

/** View helpers. */
public final class ViewUtils {
    private ViewUtils() {
    }

    /** Shows a new dialog of the given class under tag, unless the activity is going or one is shown already. */
    public static void showFragmentDialog(Activity activity, FragmentManager manager, Class<? extends DialogFragment> type, String tag) {
        if (activity == null || activity.isFinishing() || manager.findFragmentByTag(tag) != null) {
            return;
        }
        try {
            type.getDeclaredConstructor().newInstance().show(manager, tag);
        } catch (ReflectiveOperationException e) {
            Logger.error("ViewUtils", "cannot show %s", type.getName(), e);
        }
    }
}
