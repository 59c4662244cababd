/*
 * Requests Android runtime permissions and stores a true flag in the default SharedPreferences,
 * under the permission's name, whenever a request comes back not granted. Later calls read that
 * flag and skip the system prompt, showing a tip or go-to-settings dialog instead. Each request
 * method follows one path: test the stored flag against the live grant, optionally show an
 * explanation dialog (a dedicated one for ACCESS_FINE_LOCATION), and run
 * PermissionsHelp.requestEach only after its positive answer, forwarding each result to the
 * caller. Two entry points post this work to the main looper and three hand it to
 * BackgroundExecutor. Dialog texts come from getPermissionTip and getPermissionSettingTip.
 */
package com.duowan.makefriends.framework.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.duowan.makefriends.framework.appinfo.AppInfo;
import app.context.AppContextHolder;
import com.duowan.makefriends.framework.ui.LocationPermissionDialog;
import com.duowan.makefriends.framework.ui.MessageBox;
import com.luck.picture.lib.permissions.Permission;
import com.luck.picture.lib.permissions.PermissionsHelp;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.file.storage.DimenUtil;
import app.base.kit.core.model.Pair2;
import base.log.Logger;
import app.util.executor.BackgroundExecutor;

public class PermissionHelper {

    /**
     * This is read once, when the class is loaded, so AppContextHolder must already hold a context by
     * then.
     */
    public static Context appContext = AppContextHolder.getContext();
    /**
     * Optional sink for the events listed in IPermissionReporter; as a static field it stays null
     * until some caller assigns it.
     */
    public static IPermissionReporter reporter;

    /**
     * 权限是否已经授权
     */
    public static boolean hasPermission(String permission) {
        // Both checks must pass: ContextCompat looks only at the runtime grant, while
        // PermissionChecker also reports a denial when the permission's app-op is switched off.
        // Both read appContext, so they depend on AppContextHolder having had a context when this
        // class was loaded.
        return ContextCompat.checkSelfPermission(appContext, permission) == PackageManager.PERMISSION_GRANTED &&
            PermissionChecker.checkSelfPermission(appContext, permission) == PermissionChecker.PERMISSION_GRANTED;
    }

    /**
     * 权限是否被拒绝过
     */
    public static boolean shouldShowRationale(Activity activity, String permission) {
        // The answer comes only from this class's stored flag, not from the platform rationale
        // API. A permission never passed to markPermissionRequested gives false even if it is
        // currently missing, and a flagged permission that has since been granted also gives
        // false.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean isRequested = preferences.getBoolean(permission,false);
        if (isRequested) {
            return !hasPermission(permission);
        } else  {
            return false;
        }
    }

    /**
     * 存储权限是否已经授权
     */
    public static boolean hasStoragePermission() {
        // Only the write permission is tested; READ_EXTERNAL_STORAGE is not checked on its own.
        return hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 请求权限，只有被拒绝过并不再询问的情况下，才显示权限设置提示的弹框
     */
    @SuppressLint("CheckResult")
    public static void requestPermission(FragmentActivity activity, final Function1<Permission, Unit> result,
                                         final String permission, boolean showTip) {
        // Fixes showRequestDialog to true and passes no custom dialog text, so a missing,
        // never-denied permission goes through the explanation dialog before the system prompt.
        requestPermissionWithAllResult(activity, result, permission, showTip, true,null);
    }

    /**
     * Same flow as requestPermissionWithAllResult, but in the already-denied case the caller
     * chooses the response, with showGoSetting taking precedence over showTip, and
     * isNeedShowDialog controls whether the explanation dialog comes before the system request.
     */
    public static void requestPermissionWithTip(final FragmentActivity activity, final Function1<Permission, Unit> onResult,
                                                final String permission, boolean showGoSetting, boolean showTip,
                                                boolean isNeedShowDialog, Pair2<String, String> dialogTips) {
        // Posting always defers the work to the main looper, so the dialogs are built on the UI
        // thread and onResult is never called before this method returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isPermissionDenied(permission)) {
                    if (showGoSetting){
                        // The settings dialog takes no callback, so onResult receives the
                        // not-granted result straight away while the dialog is still on screen,
                        // not after a tap.
                        showGoSettingsDialog(activity, getPermissionTip(permission), getPermissionSettingTip(permission));
                        if (onResult != null) {
                            onResult.invoke(new Permission(permission,false, false));
                        }
                    } else if (showTip) {
                        // Here the not-granted result waits for the confirm button; passing a
                        // callback also makes showMessageDialogWithCallback set the box
                        // non-cancelable.
                        showMessageDialogWithCallback(activity, getPermissionTip(permission), getPermissionSettingTip(permission), new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                if (onResult != null) {
                                    onResult.invoke(new Permission(permission,false, false));
                                }
                                return null;
                            }
                        });
                    } else {
                        if (onResult != null) {
                            onResult.invoke(new Permission(permission,false, false));
                        }
                    }
                } else {
                    // Wrapped so the same request can run either at once or later from the
                    // explanation dialog's callback.
                    Function0<Object> function = new Function0<Object>() {
                        @SuppressLint("CheckResult")
                        @Override
                        public Object invoke() {
                            try {
                                Logger.info("PermissionHelper", "[reqPermission] request permissions:" + permission);
                                // On any non-granted result the flag is written, so the next call
                                // for this permission takes the denied branch above; both
                                // rationale branches write the same flag.
                                new PermissionsHelp(activity).requestEach(permission, new Function1<Permission, Unit>() {
                                    @Override
                                    public Unit invoke(Permission permission) {
                                        if (!permission.granted) {
                                            if (permission.shouldShowRequestPermissionRationale) {
                                                markPermissionRequested(permission.name, activity);
                                            } else {
                                                markPermissionRequested(permission.name, activity);
                                            }
                                        }
                                        if (onResult != null) {
                                            onResult.invoke(permission);
                                        }
                                        return null;
                                    }
                                });
                            } catch (Exception e) {
                                // Exceptions while starting the request are only logged, and
                                // onResult is not called on this path.
                                Logger.error("PermissionHelper", "catch " + permission, e);
                            }
                            return null;
                        }
                    };
                    // The denied branch above only saw the stored flag, so the grant is checked
                    // live here; an already granted permission skips the explanation dialog and
                    // goes straight to requestEach.
                    boolean hasPermission = hasPermission(permission);
                    if (activity != null && isNeedShowDialog && !hasPermission) {
                        final Function1<Boolean, Unit> call = new Function1<Boolean, Unit>() {
                            @Override
                            public Unit invoke(Boolean success) {
                                // Declining the explanation reports not granted but does not call
                                // markPermissionRequested, so the next call shows the explanation
                                // again rather than the denied tip.
                                if (success) {
                                    function.invoke();
                                } else if (onResult != null) {
                                    onResult.invoke(new Permission(permission, false, false));
                                }
                                return null;
                            }
                        };
                        // Fine location gets its own dialog, which can take the custom title and
                        // message pair; every other permission goes to the generic explanation
                        // dialog with the same pair, which may be null.
                        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                            LocationPermissionDialog dialog = new LocationPermissionDialog(activity);
                            if (dialogTips == null) {
                                dialog.showDialog(call);
                            } else {
                                dialog.showDialog(dialogTips.getFirst(), dialogTips.getSecond(), call);
                            }
                        } else {
                            PermissionHelperKt.showPermissionExplainDialog(activity, call, dialogTips, permission);
                        }
                    } else {
                        function.invoke();
                    }
                }
            }
        });
    }

    /**
     * Fragment variant with separate callbacks: an already-denied permission calls only onDenied,
     * and every other outcome goes to onResult. Both callbacks must be non-null, since they are
     * invoked without checks. The explanation dialog is offered whenever the permission is missing
     * and the fragment has an activity.
     */
    @SuppressLint("CheckResult")
    public static void requestPermissionWithAllResultAndTip(final Fragment fragment, final Function1<Permission, Unit> onResult,
                                                            final Function0<Unit> onDenied, final String permission) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The flag is read through the fragment's activity as the preferences context, so
                // the fragment has to be attached when this runs.
                if (isRationaleNeeded(fragment.getActivity(), permission)) {
                    onDenied.invoke();
                    return;
                }
                Function0<Object> function = new Function0<Object>() {
                    @SuppressLint("CheckResult")
                    @Override
                    public Object invoke() {
                        try {
                            Logger.info("PermissionHelper", "[reqPermissionWithAllResultAndTip] request permissions:" + permission);
                            new PermissionsHelp(fragment).requestEach(permission, new Function1<Permission, Unit>() {
                                @Override
                                public Unit invoke(Permission permission) {
                                    if (!permission.granted) {
                                        if (permission.shouldShowRequestPermissionRationale) {
                                            // Stored through fragment.getContext(), the same
                                            // default preferences file read by the other checks.
                                            markPermissionRequested(permission.name, fragment.getContext());
                                        } else {
                                            markPermissionRequested(permission.name, fragment.getContext());
                                        }
                                    }
                                    onResult.invoke(permission);
                                    return null;
                                }
                            });
                        } catch (Exception e) {
                            Logger.error("PermissionHelper", "catch " + permission, e);
                        }
                        return null;
                    }
                };
                boolean hasPermission = hasPermission(permission);
                // The cast requires the host to be a FragmentActivity; a detached fragment yields
                // null, which skips the dialog and sends the request straight to requestEach on
                // the fragment.
                FragmentActivity activity = (FragmentActivity) fragment.getActivity();
                if (activity != null && !hasPermission) {
                    final Function1<Boolean, Unit> call = new Function1<Boolean, Unit>() {
                        @Override
                        public Unit invoke(Boolean success) {
                            if (success) {
                                function.invoke();
                            } else {
                                // A declined explanation reports not granted without storing the
                                // flag, as in the activity variants.
                                onResult.invoke(new Permission(permission, false, false));
                            }
                            return null;
                        }
                    };
                    if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                        // No custom text in this variant: the location dialog uses its defaults
                        // and the generic dialog receives null tips.
                        new LocationPermissionDialog(activity).showDialog(call);
                    } else {
                        PermissionHelperKt.showPermissionExplainDialog(activity, call, null, permission);
                    }
                } else {
                    function.invoke();
                }
            }
        });
    }

    /**
     * 请求权限，只有被拒绝过并不再询问的情况下，才显示权限设置提示的弹框
     */
    @SuppressLint("CheckResult")
    public static void requestPermissionWithAllResult(final FragmentActivity activity, final Function1<Permission, Unit> onResult,
                                                      final String permission, boolean showTip, boolean showRequestDialog,
                                                      final Pair2<String, String> dialogTips) {
        // A null activity returns at once and onResult is never called.
        if (activity == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Already denied, so the system prompt is skipped. With showRequestDialog false
                // the result waits for the tip's confirm button; with it true the result is sent
                // at once below and the tip, if shown, has no callback. Example, as called from
                // requestPermission with showTip true: a cancelable tip opens and onResult
                // receives granted false immediately.
                if (isPermissionDenied(permission)) {
                    Function0<Unit> call = null;
                    if (!showRequestDialog) {
                        call = new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                if (onResult != null) {
                                    onResult.invoke(new Permission(permission,false, false));
                                }
                                return null;
                            }
                        };
                    }
                    if (showTip) {
                        showMessageDialogWithCallback(activity, getPermissionTip(permission), getPermissionSettingTip(permission), call);
                    }
                    // Sends the result for the case where showRequestDialog is set, whether or not
                    // a tip was shown.
                    if (onResult != null && showRequestDialog) {
                        onResult.invoke(new Permission(permission,false, false));
                    }
                }  else {
                    Function0<Object> function = new Function0<Object>() {
                        @SuppressLint("CheckResult")
                        @Override
                        public Object invoke() {
                            try {
                                Logger.info("PermissionHelper", "[reqPermissionWithAllResult] request permissions:" + permission);
                                new PermissionsHelp(activity).requestEach(permission, new Function1<Permission, Unit>() {
                                    @Override
                                    public Unit invoke(Permission permission) {
                                        if (!permission.granted) {
                                            if (permission.shouldShowRequestPermissionRationale) {
                                                markPermissionRequested(permission.name, activity);
                                            } else {
                                                markPermissionRequested(permission.name, activity);
                                            }
                                        }
                                        if (onResult != null) {
                                            onResult.invoke(permission);
                                        }
                                        return null;
                                    }
                                });
                            } catch (Exception e) {
                                Logger.error("PermissionHelper", "catch " + permission, e);
                            }
                            return null;
                        }
                    };
                    // The explanation dialog appears only when showRequestDialog is set and the
                    // permission is missing right now; otherwise requestEach runs directly, which
                    // for a granted permission just returns the grant.
                    if (!hasPermission(permission) && showRequestDialog) {
                        final Function1<Boolean, Unit> call = new Function1<Boolean, Unit>() {
                            @Override
                            public Unit invoke(Boolean success) {
                                if (success) {
                                    function.invoke();
                                } else if (onResult != null) {
                                    onResult.invoke(new Permission(permission, false, false));
                                }
                                return null;
                            }
                        };
                        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                            LocationPermissionDialog dialog = new LocationPermissionDialog(activity);
                            if (dialogTips == null) {
                                dialog.showDialog(call);
                            } else {
                                dialog.showDialog(dialogTips.getFirst(), dialogTips.getSecond(), call);
                            }
                        } else {
                            PermissionHelperKt.showPermissionExplainDialog(activity, call, dialogTips, permission);
                        }
                    } else {
                        function.invoke();
                    }
                }
            }
        });
    }

        /**
         * Only a grant is reported: onGranted runs when requestEach returns granted. A denial, a
         * declined explanation, a context that is not an AppCompatActivity, and an already-denied
         * permission all end without any callback.
         */
        @SuppressLint("CheckResult")
    public static void requestPermissionWithDetailResult(final Context context, final Function0<Unit> onGranted, final String permission) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The context itself must be an AppCompatActivity; an application context or a
                // wrapper around an activity gives null here and the call ends silently.
                final AppCompatActivity activity = getAppCompatActivity(context);
                if (activity == null) {
                    return;
                }
                // showDialogIfDenied both tests the flag and, when it is set, shows the plain
                // confirm tip, so true means the user has already been told and no request is
                // made.
                if (showDialogIfDenied(activity, permission, getPermissionTip(permission), getPermissionSettingTip(permission))) {
                    return;
                }
                Function0<Object> function = new Function0<Object>() {
                    @SuppressLint("CheckResult")
                    @Override
                    public Object invoke() {
                        try {
                            Logger.info("PermissionHelper", "[reqPermissionWithDetailResult] request permissions:" + permission);
                            new PermissionsHelp(activity).requestEach(permission, new Function1<Permission, Unit>() {
                                @Override
                                public Unit invoke(Permission permission) {
                                    if (permission.granted) {
                                        onGranted.invoke();
                                    } else {
                                        // Only denials are stored; a grant leaves the flag as it
                                        // was.
                                        markPermissionRequested(permission.name, context);
                                    }
                                    return null;
                                }
                            });
                        } catch (Exception e) {
                            Logger.error("PermissionHelper", e.getMessage());
                        }
                        return null;
                    }
                };
                if (!hasPermission(permission)) {
                    // If the user declines the explanation, nothing is called and the flag is not
                    // stored.
                    PermissionHelperKt.showPermissionExplainDialog(activity, new Function1<Boolean, Unit>() {
                        @Override
                        public Unit invoke(Boolean success) {
                            if (success) {
                                function.invoke();
                            }
                            return null;
                        }
                    }, null, permission);
                } else {
                    function.invoke();
                }
            }
        });
    }

    /**
     * onFinished runs once whatever the outcome, unless the context is not an AppCompatActivity,
     * in which case it is never called.
     */
    @SuppressLint("CheckResult")
    public static void requestPermissionIgnoreResult(final Context context, final Function0<Unit> onFinished, final String permission) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final AppCompatActivity activity = getAppCompatActivity(context);
                if (activity == null) {
                    Logger.info("PermissionHelper", "[reqPermissionIgnoreResult] null activity for context: " + context);
                    return;
                }
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                boolean isRequested = preferences.getBoolean(permission,false);
                // Only the stored flag is read, without the live grant check of
                // isPermissionDenied, so once set this returns immediately even after the user
                // grants the permission in settings.
                if (isRequested) {
                    Logger.info("PermissionHelper", "[reqPermissionIgnoreResult] invoke");
                    onFinished.invoke();
                    return;
                }
                Function0<Object> function = new Function0<Object>() {
                    @SuppressLint("CheckResult")
                    @Override
                    public Object invoke() {
                        try {
                            Logger.info("PermissionHelper", "[reqPermissionIgnoreResult] request permissions:" + permission);
                            new PermissionsHelp(activity).requestEach(permission, new Function1<Permission, Unit>() {
                                @Override
                                public Unit invoke(Permission permission) {
                                    // The callback runs before the flag is written, so on a first
                                    // denial isPermissionDenied still returns false inside
                                    // onFinished.
                                    onFinished.invoke();
                                    if (!permission.granted) {
                                        markPermissionRequested(permission.name, context);
                                    }
                                    return null;
                                }
                            });
                        } catch (Exception e) {
                            Logger.error("PermissionHelper", e.getMessage());
                        }
                        return null;
                    }
                };
                if (!hasPermission(permission)) {
                    PermissionHelperKt.showPermissionExplainDialog(activity, new Function1<Boolean, Unit>() {
                        @Override
                        public Unit invoke(Boolean success) {
                            if (success) {
                                function.invoke();
                            } else {
                                // A declined explanation still finishes the flow, without storing
                                // the flag.
                                onFinished.invoke();
                            }
                            return null;
                        }
                    }, null, permission);
                } else {
                    function.invoke();
                }
            }
        });
    }

    /**
     * Confirm-only box whose button just hides it; cancelable. It shares its look with the other
     * two builders: 15 dp padding converted to pixels, text size 18 and line spacing 1.2 for both
     * text parts.
     */
    public static void showMessageDialog(Activity activity, String title, String content) {
        final MessageBox mMessageBox  = new MessageBox(activity);
        mMessageBox.setContentPadding(DimenUtil.dpToPx(15.0f));
        mMessageBox.setTextStyle(Typeface.NORMAL, Typeface.BOLD);
        mMessageBox.setTextSize(18.0f, 18.0f);
        mMessageBox.setContentTextLineSpace(1.2f, 1.2f);
        mMessageBox.setText(title, content);
        mMessageBox.setButtonText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMessageBox.hideMsgBox();
            }
        });
        mMessageBox.setCancelable(true);
        mMessageBox.showMsgBox();
    }

    /**
     * Same box as showMessageDialog, but the callback runs after the box has been hidden.
     */
    public static void showMessageDialogWithCallback(Activity activity, String title, String content, Function0<Unit> callback) {
        final MessageBox mMessageBox  = new MessageBox(activity);
        mMessageBox.setContentPadding(DimenUtil.dpToPx(15.0f));
        mMessageBox.setTextStyle(Typeface.NORMAL, Typeface.BOLD);
        mMessageBox.setTextSize(18.0f, 18.0f);
        mMessageBox.setContentTextLineSpace(1.2f, 1.2f);
        mMessageBox.setText(title, content);
        mMessageBox.setButtonText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMessageBox.hideMsgBox();
                if (callback != null) {
                    callback.invoke();
                }
            }
        });
        // A null callback leaves the box cancelable as in showMessageDialog; a non-null one makes
        // it non-cancelable.
        mMessageBox.setCancelable(callback == null);
        mMessageBox.showMsgBox();
    }

    /**
     * Returns the dialog title for a permission; fine and coarse location share one text, as do
     * write and read storage. Any other permission throws IllegalArgumentException in debug builds
     * and gets a generic text in release builds, so adding a permission here is needed wherever a
     * tip is built for it.
     */
    public static String getPermissionTip(String permission) {
        switch (permission) {
            case Manifest.permission.CAMERA:
                return "此功能需要开启相机权限";
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return "此功能需要开启定位权限";
            case Manifest.permission.READ_PHONE_STATE:
                return "此功能需要开启电话权限";
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return "此功能需要开启存储权限";
            case Manifest.permission.RECORD_AUDIO:
                return "此功能需要开启录音权限";
            default:
                if (AppInfo.isDebug()) {
                    throw new IllegalArgumentException("新增的权限需要新增对应的描述");
                }
                return "此功能需要开启部分权限";
        }
    }

    /**
     * Each supported permission formats the same string resource with its own step text, read
     * through AppContextHolder on every call. The default case matches getPermissionTip: it throws
     * in debug builds and returns a generic retry hint in release builds.
     */
    public static String getPermissionSettingTip(String permission) {
        switch (permission) {
            case Manifest.permission.CAMERA:
                return AppContextHolder.getContext().getResources().getString(2131887061, "3.打开相机权限");
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return AppContextHolder.getContext().getResources().getString(2131887061, "3.打开位置权限");
            case Manifest.permission.READ_PHONE_STATE:
                return AppContextHolder.getContext().getResources().getString(2131887061, "3.打开电话权限");
            case Manifest.permission.RECORD_AUDIO:
                return AppContextHolder.getContext().getResources().getString(2131887061, "3.打开录音权限");
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return AppContextHolder.getContext().getResources().getString(2131887061, "3.打开存储权限");
            default:
                if (AppInfo.isDebug()) {
                    throw new IllegalArgumentException("新增的权限需要新增对应的描述");
                }
                return "此功能需要开启部分权限,请在重试时点击【允许】";
        }
    }

    /**
     * The core test used by the activity request flows. Example: a first denial of RECORD_AUDIO
     * stores true, so this returns true; after the user grants it in settings, hasPermission turns
     * true and this returns false, though the flag stays set because it is only ever written as
     * true.
     */
    public static boolean isPermissionDenied(String permission) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext());
        boolean isRequested = preferences.getBoolean(permission, false);
        return isRequested && !hasPermission(permission);
    }

    /**
     * No result callback: the button calls PermissionUtils.goToSettings with the activity and then
     * hides the box.
     */
    public static void showGoSettingsDialog(final Activity activity, String title, String content) {
        final MessageBox mMessageBox = new MessageBox(activity);
        mMessageBox.setContentPadding(DimenUtil.dpToPx(15.0f));
        mMessageBox.setTextStyle(Typeface.NORMAL, Typeface.BOLD);
        mMessageBox.setTextSize(18.0f, 18.0f);
        mMessageBox.setContentTextLineSpace(1.2f, 1.2f);
        mMessageBox.setText(title, content);
        mMessageBox.setButtonText("去设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionUtils.goToSettings(activity);
                mMessageBox.hideMsgBox();
            }
        });
        mMessageBox.setCancelable(true);
        mMessageBox.showMsgBox();
    }

    /**
     * Same test as isPermissionDenied, but the preferences come from the passed activity; it shows
     * the plain confirm tip and returns true so the caller can stop.
     */
    public static boolean showDialogIfDenied(Activity activity, String permission, String title, String content) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean isRequested = preferences.getBoolean(permission,false);
        if (isRequested && !hasPermission(permission)) {
            showMessageDialog(activity, title, content);
            return true;
        }
        return false;
    }

    public static AppCompatActivity getAppCompatActivity(Context context) {
        return asAppCompatActivity(context);
    }

    /**
     * The permission string is used directly as the preference key. apply writes to disk later,
     * but the new value is visible to readers of the same preferences object at once, so the next
     * check in this process already takes the denied path.
     */
    public static void markPermissionRequested(String permission, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(permission, true);
        editor.apply();
    }

    /**
     * 判断是否需要显示权限设置提示的弹框
     */
    public static boolean isRationaleNeeded(Activity activity, String permission) {
        return shouldShowRationale(activity, permission);
    }

    /**
     * Only a direct AppCompatActivity instance is returned; a ContextWrapper around one is not
     * unwrapped and yields null.
     */
    public static AppCompatActivity asAppCompatActivity(Context context) {
        if (context instanceof AppCompatActivity) {
            return (AppCompatActivity)context;
        }
        return null;
    }

    /**
     * Implemented by callers and held in the static reporter field.
     */
    public interface IPermissionReporter {
        void setFrom(int from);
        void reportLocationPopShow();
        void reportLocationPopClick();
        void reportLocationAccessSuccess();
    }
}
