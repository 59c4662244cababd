// Stand-in for PictureSelector's PermissionsHelp: asks the platform for a permission through a headless fragment and reports the outcome.
package com.luck.picture.lib.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class PermissionsHelp {
    private static final String TAG = "PermissionsHelp";
    private final Activity activity;

    public PermissionsHelp(Activity activity) {
        this.activity = activity;
    }

    public PermissionsHelp(android.app.Fragment fragment) {
        this(fragment.getActivity());
    }

    /** Reports a granted permission at once; otherwise asks, and reports when the user answers. */
    public void requestEach(String permission, Function1<Permission, Unit> result) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                result.invoke(new Permission(permission, true, false));
                return;
            }
            RequestFragment fragment = new RequestFragment();
            fragment.permission = permission;
            fragment.result = result;
            activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        });
    }

    public static class RequestFragment extends android.app.Fragment {
        String permission;
        Function1<Permission, Unit> result;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permission == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(new String[]{permission}, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean rationale = !granted && shouldShowRequestPermissionRationale(permission);
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            result.invoke(new Permission(permission, granted, rationale));
        }
    }
}
