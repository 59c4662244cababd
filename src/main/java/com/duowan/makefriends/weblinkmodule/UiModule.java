/*
 * Connects a web page's script bridge to native UI actions for the "ui" module. invokeModule
 * switches on the function name and passes the JSON parameter string, a callback id and a
 * two-argument callback to one handler. Names it does not match go to the base class, and
 * registerFunctions adds a "goto" entry. Each handler returns a JSON string at once, and many
 * answer again later through the callback with the id and a JSONObject.quote-wrapped JSON string.
 * UI work is posted to the main handler and image saving runs on a background executor. Location
 * permission keeps its callback in two fields for onReportLocationSuccess, and static hooks on
 * other activities return friend-list and room results.
 */
package com.duowan.makefriends.weblinkmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.duowan.makefriends.ActivityLifecycleCallbacksHelper;
import com.duowan.makefriends.MakeFriendsActivity;
import com.duowan.makefriends.common.MessageBox;
import com.duowan.makefriends.common.provider.app.IBindPhoneApi;
import com.duowan.makefriends.common.provider.app.ILocationApi;
import com.duowan.makefriends.common.provider.app.IUnbanThirdVerify;
import com.duowan.makefriends.common.provider.app.callback.JavaScripteProxyCallbacks;
import com.duowan.makefriends.common.provider.app.callback.LgBindMobileSuccessNotify;
import com.duowan.makefriends.common.provider.app.data.ChooseFriendUids;
import com.duowan.makefriends.common.provider.intimate.IntimateCallback;
import com.duowan.makefriends.common.provider.login.callback.IBindPhoneNotify;
import com.duowan.makefriends.common.provider.report.IReportApi;
import com.duowan.makefriends.common.provider.report.XhCertifyCallback;
import com.duowan.makefriends.common.web.X5WebViewDialog;
import com.duowan.makefriends.common.weblink.ResultData;
import com.duowan.makefriends.framework.util.FP;
import com.duowan.makefriends.msg.MsgRoomInviteActivity;
import com.duowan.makefriends.photo.PhotoSelecter;
import com.duowan.makefriends.photo.SelectMultiPhotoActivity;
import com.duowan.makefriends.photo.TakePhotoActivity;
import com.duowan.makefriends.prelogin.PreLoginModel;
import com.duowan.makefriends.room.RoomCreateActivity;
import com.duowan.makefriends.share.IShareCallback;
import com.duowan.makefriends.share.ShareController;
import com.duowan.makefriends.util.Navigator;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function5;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import base.log.Logger;

import app.common.core.ui.weblink.BaseWebLinkModule;
import app.common.core.feedback.logout.LogoutCallback;
import app.common.core.feedback.logout.LogoutHelper;
import app.feedback.ToastMaker;
import app.bean.ItemHolder;
import app.bean.SourceBean;
import app.common.core.web.request.NavigationBarRequest;
import app.common.core.web.request.PopViewControllerRequest;
import app.core.image.ImageLoader;
import app.common.core.framework.util.json.JsonUtil;
import app.common.core.framework.util.serialize.ResultSerializer;
import app.file.storage.ImageSaver;
import app.file.storage.ToastUtil;
import app.file.storage.FileOps;
import app.core.service.ServiceLocator;
import app.context.AppContextHolder;
import app.util.executor.BackgroundExecutor;

/**
 * An instance holds at most one pending permission callback: each requestPermission call
 * overwrites the stored callback and id, so an earlier unanswered request loses its chance to be
 * answered by onReportLocationSuccess.
 */
public class UiModule extends BaseWebLinkModule {

    /**
     * Static, so shared by every instance. invokeThirdVerify pre-increments it, which gives the
     * first request id 2, the next 3, and so on. The id is compared with VerifyResult.getRequestId
     * so that each observer forwards only its own request's result.
     */
    public static int requestCounter = 1;

    /**
     * Callback id saved by doRequestPermission and cleared together with pendingCallback, so the
     * two are either both set or both null after any path in this class.
     */
    @Nullable
    public String pendingRequestId;
    /**
     * Set at the start of every requestPermission run. It is cleared on immediate success, on a
     * parse error, or after onReportLocationSuccess has answered. The -2 branch and the
     * permission-dialog branch leave it set.
     */
    @Nullable
    public Function2<? super String, ? super String, Unit> pendingCallback = null;

    @Nullable
    @Override
    public String invokeModule(@Nullable View view, @NotNull String funcName, @NotNull String param, @NotNull String callbackId, @NotNull Function2<? super String, ? super String, Unit> invokeModuleCallback) {
        // Checked before anything else because nearly every handler below reads view.getContext();
        // the page gets a code -1 result and nothing is logged.
        if (view == null) {
            return buildErrorResult();
        }
        Logger.info("UiModule", "invokeModule:=== " + funcName);
        // Names must match exactly. Branches that return "" give the page an empty synchronous
        // answer and send no callback from this class.
        switch (funcName) {
            case "creatSmallRoom":
                return invokeCreateSmallRoom(invokeModuleCallback, param, callbackId, view);
            case "toDiamondExchange":
                return invokeToDiamondExchange(invokeModuleCallback, param, callbackId, view);
            case "toMonthExchangeRecord":
                return invokeToMonthExchangeRecord(invokeModuleCallback, param, callbackId, view);
            case "onOsThirdUnbindSuccess":
                onThirdUnbindSuccess(view);
                return "";
            case "shareImageOnly":
                return invokeShareImageOnly(invokeModuleCallback, param, callbackId, view);
            case "share":
                return invokeShare(invokeModuleCallback, param, callbackId, view);
            case "showLogin":
                return invokeShowLogin(invokeModuleCallback, param, callbackId, view);
            case "openCameraOrAlbum":
                return invokeOpenCameraOrAlbum(invokeModuleCallback, param, callbackId, view);
            case "openCameraOrAlbumCommon":
                return invokeOpenCameraOrAlbumCommon(invokeModuleCallback, param, callbackId, view);
            case "saveImageToLocal":
                return invokeSaveImage(invokeModuleCallback, param, callbackId, view);
            // Both names share this branch: the report service marks the phone as bound, and then
            // the bind-success notification goes out.
            case "onOsBindMobileSuccess":
            case "onBindSecretCellMobileSuccess":
                ServiceLocator.get(IReportApi.class).markBindPhone();
                notifyBindPhoneSuccess(param);
                return "";
            case "lgnBindMobileSuccess":
                return invokeLgBindMobileSuccess(invokeModuleCallback, param, callbackId, view);
            case "thirdUnbindMobileSuccess":
                handleThirdUnbindMobileSuccess(view);
                return "";
            case "onFindPassword":
                invokeOnFindPassword(view);
                return "";
            case "onCouponSuccess":
                return invokeOnCouponSuccess(invokeModuleCallback, param, callbackId, view);
            case "popViewController":
                return invokePopViewController(invokeModuleCallback, param, callbackId, view);
            case "showAlertDialog":
                return invokeShowAlertDialog(invokeModuleCallback, param, callbackId, view);
            case "setNavigationBar":
                return invokeSetNavigationBar(invokeModuleCallback, param, callbackId, view);
            case "toast":
                return invokeToast(invokeModuleCallback, param, callbackId, view);
            case "toRealNameAuthor":
                return invokeToRealNameAuthor(invokeModuleCallback, param, callbackId, view);
            case "chooseFriendList":
                return invokeToChooseFriendList(invokeModuleCallback, param, callbackId, view);
            case "toChooseFriend":
                return invokeToChooseFriend(invokeModuleCallback, param, callbackId, view);
            case "toGiftExchange":
                return invokeToGiftExchange(invokeModuleCallback, param, callbackId, view);
            case "openUrl":
                return invokeOpenUrl(invokeModuleCallback, param, callbackId, view);
            case "unbanThirdVerify":
                return invokeThirdVerify(invokeModuleCallback, param, callbackId, view);
            case "supportUnbanThirdVerify":
                return invokeSupportUnbanThirdVerify(invokeModuleCallback, param, callbackId, view);
            case "unbanThirdVerifySuccess":
                return invokeThirdVerifySuccess(invokeModuleCallback, param, callbackId, view);
            case "resizePlugin":
                resizePlugin(view, param);
                return "";
            case "onConsumeUpgradeCardResult":
                onConsumeUpgradeCardResult(param);
                return "";
            case "checkPermission":
                return invokeCheckPermission(invokeModuleCallback, param, callbackId, view);
            case "requestPermission":
                return invokeRequestPermission(invokeModuleCallback, param, callbackId, view);
        }

        // Any name not matched above is left to the base implementation, which gets the same
        // arguments unchanged.
        return super.invokeModule(view, funcName, param, callbackId, invokeModuleCallback);
    }

    /**
     * Reports the bind success to the bind-phone API with code 2 first, then fires the
     * IBindPhoneNotify callback.
     */
    public final void notifyBindPhoneSuccess(String mobile) {
        ServiceLocator.get(IBindPhoneApi.class).reportBindPhoneSuccess(2);
        ServiceLocator.callback(IBindPhoneNotify.class).onBindPhoneSuccess();
    }

    /**
     * The result object is created here with Java defaults (resultCode 0, msg null, lat and lng
     * 0.0). The real work is posted to the main thread, so the page should take the outcome from
     * the callback and not from this return value.
     */
    public final String invokeRequestPermission(@NotNull Function2<? super String, ? super String, Unit> invokeModuleCallback, @NotNull String param, @NotNull String callbackId, @NotNull View view) {
        Logger.info("UiModule", "requestPermission param = " + param);
        RequestPermissionResult requestPermissionResult = new RequestPermissionResult();
        BackgroundExecutor.getMainHandler().post(() -> {
            doRequestPermission(invokeModuleCallback, callbackId, param, requestPermissionResult);
        });
        // ResultSerializer produces the synchronous string here, whereas checkPermission below
        // wraps its own default result with JSONObject.quote.
        return ResultSerializer.INSTANCE.serialize(requestPermissionResult);
    }

    /**
     * Uses the same pattern as requestPermission: doCheckPermission fills and sends the result on
     * the main thread. The string returned now is the quoted default result, with grant false and
     * coordinates 0.0.
     */
    public final String invokeCheckPermission(@NotNull Function2<? super String, ? super String, Unit> invokeModuleCallback, @NotNull String param, @NotNull String callbackId, @NotNull View view) {
        Logger.info("UiModule", "checkPermission param = " + param);
        CheckPermissionResult checkPermissionResult = new CheckPermissionResult();
        BackgroundExecutor.getMainHandler().post(() -> {
            doCheckPermission(invokeModuleCallback, callbackId, param, checkPermissionResult);
        });

        return JSONObject.quote(JsonUtil.toJson(checkPermissionResult));
    }

    private void doRequestPermission(@NotNull Function2<? super String, ? super String, Unit> invokeModuleCallback, @NotNull String callbackId, @NotNull String param, RequestPermissionResult requestPermissionResult) {
        try {
            // The callback is stored before parsing so a later onReportLocationSuccess can answer
            // this call. The success branch and the catch block undo this because they answer
            // right away.
            pendingCallback = invokeModuleCallback;
            pendingRequestId = callbackId;
            // A param that is not a JSON object throws JSONException here, and the catch answers
            // -1 with the exception text.
            JSONObject json = new JSONObject(param);
            boolean showGuide = json.optBoolean("showGuide");
            // Missing keys get these defaults: showGuide false, showRequestDlg true, reqCode 1.
            // Only reqCode 1 has a branch, so a value such as 2 runs no branch and sends no answer
            // from this method.
            boolean showRequestDlg = json.optBoolean("showRequestDlg", true);
            int reqCode = json.optInt("reqCode", 1);
            // The top activity comes from the lifecycle helper and not from the web view. It is
            // used only when the permission has to be requested.
            Activity activity = ActivityLifecycleCallbacksHelper.INSTANCE.getTopActivity();

            if (reqCode == 1) {
                // Location already on: the call answers 0 at once with the current coordinates and
                // drops the pending state, since nothing more will arrive for it.
                if (ServiceLocator.get(ILocationApi.class).isLocationOpen()) {
                    pendingCallback = null;
                    pendingRequestId = null;
                    requestPermissionResult.resultCode = 0;
                    requestPermissionResult.msg = "成功";
                    requestPermissionResult.lat = ServiceLocator.get(ILocationApi.class).getlatitude();
                    requestPermissionResult.lng = ServiceLocator.get(ILocationApi.class).getLongitude();
                    String retJson = JSONObject.quote(JsonUtil.toJson(requestPermissionResult));
                    Logger.info("UiModule", "requestPermission retJson = " + retJson);
                    invokeModuleCallback.invoke(callbackId, retJson);
                } else if (ServiceLocator.get(ILocationApi.class).checkLocationPermission()) {
                    requestPermissionResult.resultCode = -2;
                    requestPermissionResult.msg = "定位服务已关闭";
                    requestPermissionResult.lat = ServiceLocator.get(ILocationApi.class).getlatitude();
                    requestPermissionResult.lng = ServiceLocator.get(ILocationApi.class).getLongitude();
                    String retJson = JSONObject.quote(JsonUtil.toJson(requestPermissionResult));
                    Logger.info("UiModule", "requestPermission retJson = " + retJson);
                    invokeModuleCallback.invoke(callbackId, retJson);
                } else {
                    // Permission missing: the request is made only when the top activity is a
                    // FragmentActivity, and otherwise no answer is sent. The lambda replies only
                    // on denial, with -1 and lat/lng -1. On a grant it sends nothing, and the
                    // stored pendingCallback is what onReportLocationSuccess later uses.
                    if (activity instanceof FragmentActivity) {
                        ServiceLocator.get(ILocationApi.class).requestLocationPermissionAndStartLocation((FragmentActivity) activity, showGuide, bSucceed -> {
                            if (!bSucceed) {
                                requestPermissionResult.resultCode = -1;
                                requestPermissionResult.msg = "用户拒绝权限";
                                requestPermissionResult.lat = -1;
                                requestPermissionResult.lng = -1;
                                String retJson = JSONObject.quote(JsonUtil.toJson(requestPermissionResult));
                                Logger.info("UiModule", "requestPermission retJson = " + retJson);
                                invokeModuleCallback.invoke(callbackId, retJson);
                            }
                            // Returns null from Java for the function's return value.
                            return null;
                        }, null, showRequestDlg);
                    }

                }
            }
        } catch (JSONException e) {
            Logger.info("UiModule", "requestPermission e = " + e.toString());
            e.printStackTrace();
            pendingCallback = null;
            pendingRequestId = null;
            // On a parse failure the pending state is cleared before answering -1, so a later
            // location report can't send a second, stale answer. lat and lng keep their 0.0
            // defaults.
            requestPermissionResult.resultCode = -1;
            requestPermissionResult.msg = e.toString();
            invokeModuleCallback.invoke(callbackId, JSONObject.quote(JsonUtil.toJson(requestPermissionResult)));
        }
    }

    /**
     * For reqCode 1, the default, the method fills coordinates from the "2" getters plus the
     * permission and privacy-location flags. For any other code the default result (zeros and
     * false) is sent. A JSON parse error is only logged, and no callback reaches the page.
     */
    private void doCheckPermission(@NotNull Function2<? super String, ? super String, Unit> invokeModuleCallback, @NotNull String callbackId, @NotNull String param, CheckPermissionResult checkPermissionResult) {
        try {
            JSONObject json = new JSONObject(param);
            int reqCode = json.optInt("reqCode", 1);
            if (reqCode == 1) {
                checkPermissionResult.lat = ServiceLocator.get(ILocationApi.class).getlatitude2();
                checkPermissionResult.lng = ServiceLocator.get(ILocationApi.class).getLongitude2();
                checkPermissionResult.grant = ServiceLocator.get(ILocationApi.class).checkLocationPermission();
                checkPermissionResult.privacyLocationGrant = ServiceLocator.get(ILocationApi.class).getPrivacyLocationEnable();
            }
            String retJson = JSONObject.quote(JsonUtil.toJson(checkPermissionResult));
            Logger.info("UiModule", "checkPermission retJson = " + retJson);
            invokeModuleCallback.invoke(callbackId, retJson);
        } catch (JSONException e) {
            Logger.info("UiModule", "checkPermission e = " + e.toString());
            e.printStackTrace();
        }
    }

    public final String invokeToRealNameAuthor(@NotNull Function2<? super String, ? super String, Unit> invokeModuleCallback, @NotNull String param, @NotNull String callbackId, @NotNull View view) {
        // Requires the view's context to be a FragmentActivity, because the cast throws otherwise.
        ServiceLocator.get(IReportApi.class).toRealNameWithCallback((FragmentActivity) view.getContext(), new XhCertifyCallback() {
            @Override
            public void onCertifyFinish(boolean payload) {
                // The certify boolean is serialized and wrapped in single quotes rather than
                // JSONObject.quote, unlike the other callbacks in this class.
                invokeModuleCallback.invoke(callbackId, "'" + JsonUtil.toJson(payload) + "'");
            }
        });
        // This code 0 only means the certify screen was requested; the outcome arrives through
        // onCertifyFinish.
        return JsonUtil.toJson(new ResultData(0));
    }

    @Override
    public void onReportLocationSuccess() {
        // Runs only if a requestPermission call is still waiting. It answers that call once with
        // code 0 and the "2" coordinate getters, then clears both fields so the same callback id
        // is never answered twice from here.
        if (pendingCallback != null) {
            RequestPermissionResult requestPermissionResult = new RequestPermissionResult();
            requestPermissionResult.lat = ServiceLocator.get(ILocationApi.class).getlatitude2();
            requestPermissionResult.lng = ServiceLocator.get(ILocationApi.class).getLongitude2();
            requestPermissionResult.resultCode = 0;
            requestPermissionResult.msg = "定位上报成功";
            String retJson = JSONObject.quote(JsonUtil.toJson(requestPermissionResult));
            Logger.info("UiModule", "onReportLocationSuccess retJson = " + retJson);
            pendingCallback.invoke(pendingRequestId, retJson);
            pendingCallback = null;
            pendingRequestId = null;
        }
    }

    /**
     * Halves both requested dimensions before forwarding them. For example
     * {"newWidth":600,"newHeight":400} becomes onSetSize(300.0, 200.0, view). A missing key makes
     * optDouble return NaN, and NaN / 2 is still NaN.
     */
    public final void resizePlugin(View view, String param) {
        try {
            JSONObject json = new JSONObject(param);
            double newWidth = json.optDouble("newWidth");
            double newHeight = json.optDouble("newHeight");
            ServiceLocator.callback(JavaScripteProxyCallbacks.OnSetSizeCallback.class).onSetSize(newWidth / 2, newHeight / 2, view);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a default ResultData at once and builds the dialog later on the main thread. Each
     * button click hides the box and answers {"index":i,"error":""} quoted. resultData is shared
     * with the click handlers, which switch it to -1 only if building that reply fails.
     */
    public final String invokeShowAlertDialog(@NotNull Function2<? super String, ? super String, Unit> invokeModuleCallback, @NotNull String param, @NotNull String callbackId, @NotNull View view) {
        ResultData resultData = new ResultData();
        Logger.info("UiModule", "->invokeShowAlertDialog " + param);
        BackgroundExecutor.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(param);
                    String title = json.optString("title", "");
                    String message = json.optString("message", "");
                    JSONArray buttonsJsonArr = json.optJSONArray("buttons");
                    // With no "buttons" array no dialog is shown and no callback is sent. An empty
                    // array takes the same route, because neither length branch below matches 0.
                    if (buttonsJsonArr == null) {
                        return;
                    }
                    MessageBox msgBox = new MessageBox(view.getContext());
                    // A single button gives a one-button dialog that answers index 0.
                    if (buttonsJsonArr.length() == 1) {
                        msgBox.setText(title, message);
                        msgBox.setButtonText(buttonsJsonArr.optString(0), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                msgBox.hideMsgBox();
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("index", 0);
                                    json.put("error", "");
                                    invokeModuleCallback.invoke(callbackId, JSONObject.quote(json.toString()));
                                } catch (Exception e) {
                                    Logger.info("UiModule", "->onClick buttons " + e);
                                    resultData.setCode(-1);
                                    invokeModuleCallback.invoke(callbackId, JSONObject.quote(JsonUtil.toJson(resultData)));
                                }
                            }
                        });
                        msgBox.showMsgBox();
                    } else if (buttonsJsonArr.length() > 1) {
                        msgBox.setText(title, message);
                        msgBox.setButtonText(buttonsJsonArr.optString(0), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                msgBox.hideMsgBox();
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("index", 0);
                                    json.put("error", "");
                                    invokeModuleCallback.invoke(callbackId, JSONObject.quote(json.toString()));
                                } catch (Exception e) {
                                    Logger.info("UiModule", "->onClick buttons " + e);
                                    resultData.setCode(-1);
                                    invokeModuleCallback.invoke(callbackId, JSONObject.quote(JsonUtil.toJson(resultData)));
                                }
                            }
                        }, buttonsJsonArr.optString(1), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                msgBox.hideMsgBox();
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("index", 1);
                                    json.put("error", "");
                                    invokeModuleCallback.invoke(callbackId, JSONObject.quote(json.toString()));
                                } catch (Exception e) {
                                    Logger.info("UiModule", "->onClick buttons " + e);
                                    resultData.setCode(-1);
                                    invokeModuleCallback.invoke(callbackId, JSONObject.quote(JsonUtil.toJson(resultData)));
                                }
                            }
                        });
                        msgBox.showMsgBox();
                    }
                } catch (JSONException e) {
                    // An unparsable param switches the shared result to -1 and sends it quoted
                    // through the callback.
                    Logger.error("UiModule", "->invokeShowAlertDialog error=", e);
                    resultData.setCode(-1);
                    invokeModuleCallback.invoke(callbackId, JSONObject.quote(JsonUtil.toJson(resultData)));
                }
            }
        });
        return JsonUtil.toJson(resultData);
    }

    public final String invokeSetNavigationBar(@NotNull Function2<? super String, ? super String, Unit> invokeModuleCallback, @NotNull String param, @NotNull String callbackId, @NotNull View view) {
        // The request carries the raw param, the view's toString() as its string identifier, the
        // callback id and the callback itself, so the receiver of OnSetNavigationBar can answer
        // the page.
        ServiceLocator.callback(IWebLinkModuleCallback.OnSetNavigationBar.class).onSetNavigationBar(new NavigationBarRequest(param, view.toString(), callbackId, invokeModuleCallback));
        return JsonUtil.toJson(new ResultData(0));
    }

    public final String invokeLgBindMobileSuccess(@NotNull Function2<? super String, ? super String, Unit> invokeModuleCallback, @NotNull String param, @NotNull String callbackId, @NotNull View view) {
        if (param == null) {
            param = "";
        }
        // The raw param string is forwarded unchanged to the LgBindMobileSuccessNotify callback,
        // and the page gets code 0 at once.
        ServiceLocator.callback(LgBindMobileSuccessNotify.class).onLgBindMobileSuccess(param);
        return JsonUtil.toJson(new ResultData(0));
    }

    /**
     * Shows a toast, logs out through PreLoginModel, then runs LogoutHelper.runTask(1000, 0, ...).
     * When that task reports back, the user is sent to the login screen whether it succeeded or
     * not.
     */
    public final void handleThirdUnbindMobileSuccess(@NotNull View view) {
        Logger.info("UiModule", "thirdUnbindMobileSuccess");
        ToastUtil.show("正在退出登录");
        AppContextHolder.get().getModel(PreLoginModel.class).logout();
        LogoutHelper.INSTANCE.runTask(1000, 0, new LogoutCallback() {

            @Override
            public void onResult(boolean success) {
                Navigator.INSTANCE.toLogin(view.getContext());
            }
        });
    }

    /**
     * Behaves the same as handleThirdUnbindMobileSuccess: a toast, then logout, then the login
     * screen once LogoutHelper reports a result, with the success flag ignored.
     */
    public final void onThirdUnbindSuccess(@NotNull View view) {
        Logger.info("UiModule", "onThirdUnbindSuccess");
        ToastUtil.show("正在退出登录");
        AppContextHolder.get().getModel(PreLoginModel.class).logout();
        LogoutHelper.INSTANCE.runTask(1000, 0, new LogoutCallback() {

            @Override
            public void onResult(boolean success) {
                Navigator.INSTANCE.toLogin(view.getContext());
            }
        });
    }

    public final String invokePopViewController(@NotNull Function2<? super String, ? super String, Unit> invokeModuleCallback, @NotNull String param, @NotNull String callbackId, @NotNull View view) {
        // Forwards the callback id, the view's string form and the callback so that the receiver
        // can answer. The synchronous reply is the JSON boolean true rather than a ResultData
        // object.
        ServiceLocator.callback(IWebLinkModuleCallback.OnPopViewController.class).onPopViewController(new PopViewControllerRequest(callbackId, view.toString(), invokeModuleCallback));
        return JsonUtil.toJson(true);
    }

    public final String invokeOpenUrl(@NotNull Function2<? super String, ? super String, Unit> invokeModuleCallback, @NotNull String param, @NotNull String callbackId, @NotNull View view) {
        ResultData resultData = new ResultData();
        Logger.info(getModuleName(), "invokeOpenUrl param=" + param);
        Context context = view.getContext();
        // A view with no context gets the -1 result before any parsing.
        if (context == null) {
            return buildErrorResult();
        }
        try {
            JSONObject json = new JSONObject(param);
            // optString yields "" for a missing key, and FileOps.isEmpty then skips that step. A
            // missing openType reads as 0, which matches neither branch, so nothing opens.
            int openType = json.optInt("openType");
            String closeWebUrl = json.optString("closeWebUrl");
            String url = json.optString("url");
            // The close request is sent before the new URL opens. For
            // {"closeWebUrl":"a","url":"b","openType":1}, the window with "a" is closed first and
            // then "b" is opened.
            if (!FileOps.isEmpty(closeWebUrl)) {
                ServiceLocator.callback(JavaScripteProxyCallbacks.OnCloseWindowWithUrlCallback.class).onCloseWindowWithUrl(closeWebUrl);
            }
            if (!FileOps.isEmpty(url)) {
                if (openType == 1) {
                    Navigator.INSTANCE.openUrl(context, url);
                } else if (openType == 2) {
                    // openType 2 shows the URL in an X5WebViewDialog on the main thread. width,
                    // height and ratio default to 0 when absent. The dialog shows only when the
                    // context is a FragmentActivity; otherwise nothing is displayed.
                    BackgroundExecutor.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            X5WebViewDialog x5WebViewDialog = new X5WebViewDialog();
                            int width = json.optInt("width", 0);
                            int height = json.optInt("height", 0);
                            int ratio = json.optInt("ratio", 0);
                            Bundle bundle = new Bundle();
                            bundle.putInt("width", width);
                            bundle.putInt("height", height);
                            bundle.putInt("ratio", ratio);
                            bundle.putString("url", url);
                            x5WebViewDialog.setArguments(bundle);

                            if (context instanceof FragmentActivity) {
                                x5WebViewDialog.show((FragmentActivity) context);
                            }
                        }
                    });
                }
            }
        } catch (JSONException e) {
            Logger.warn("UiModule", "->invokeOpenUrl " + e);
            resultData.setCode(-1);
        }
        // The callback fires right away with the same code that is returned, so it arrives before
        // a posted dialog appears. Only a parse error changes the code, to -1.
        String resultJson = JsonUtil.toJson(resultData);
        invokeModuleCallback.invoke(callbackId, JSONObject.quote(resultJson));
        return resultJson;
    }

    public final String invokeToGiftExchange(@NotNull Function2<? super String, ? super String, Unit> invokeModuleCallback, @NotNull String param, @NotNull String callbackId, @NotNull View view) {
        // invokeModule has already rejected a null view, so in practice only a context-less view
        // gives the -1 result with its message.
        if (view != null && view.getContext() != null) {
            Navigator.INSTANCE.toGiftExchange(view.getContext());
            return JsonUtil.toJson(new ResultData(0));
        }
        return JsonUtil.toJson(new ResultData(-1, "客户端异常"));
    }

    @Override
    public void registerFunctions() {
        // Registers "goto" with the bridge. The lambda's func argument goes into invokeGoto's
        // param slot, which is parsed for "uri", and callbackParams fills the callback-id slot.
        registerFunction("goto", new Function5<View, String, String, String, Function2<? super String, ? super String, Unit>, String>() {
            @Override
            public String invoke(View view, String module, String func, String callbackParams, Function2<? super String, ? super String, Unit> callback) {
                return UiModule.this.invokeGoto(callback, func, callbackParams, view);
            }
        });
    }

    public final String invokeToast(@NotNull Function2<? super String, ? super String, Unit> invokeModuleCallback, @NotNull String param, @NotNull String callbackId, @NotNull View view) {
        ResultData resultData = new ResultData();
        Context context = view.getContext();
        // The JSON is parsed inside the posted task, so parse errors there are only logged. The
        // callback and the return value below have already reported "success" by then.
        BackgroundExecutor.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(param);
                    String msg = jsonObject.optString("msg", "");
                    int duration = jsonObject.optInt("duration", 1);
                    // A duration of 1 (the default) gives LENGTH_LONG and any other value
                    // LENGTH_SHORT; for example {"msg":"hi","duration":0} shows a short toast.
                    int toastType = duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
                    int position = jsonObject.optInt("position", 0);
                    Toast toast = Toast.makeText(context, msg, toastType);
                    // Only position 1 centers the toast; other values keep the platform's default
                    // gravity.
                    if (position == 1) {
                        toast.setGravity(Gravity.CENTER, 0, 0);
                    }
                    toast.show();
                } catch (Exception e) {
                    Logger.error("UiModule", "", e);
                }
            }
        });
        resultData.setMsg("success");
        String resJson = JsonUtil.toJson(resultData);
        invokeModuleCallback.invoke(callbackId, JSONObject.quote(resJson));
        return resJson;
    }

    public final String invokeThirdVerify(final @NotNull Function2<? super String, ? super String, Unit> invokeModuleCallback, @NotNull String param, @NotNull String callbackId, @NotNull View view) {
        Logger.info("UiModule", "invokeThirdVerify " + param);

        final Context context = view.getContext();
        // Works only when the view's context is an Activity. The observer also casts that context
        // to LifecycleOwner. A context that is not an Activity gets code 0 and no callback.
        if (context instanceof Activity) {
            // The id is taken before the bean is checked, so a param that does not parse still
            // uses up a counter value.
            final int thisIndex = ++requestCounter;
            final IUnbanThirdVerify unbanThirdVerify = ServiceLocator.get(IUnbanThirdVerify.class);
            SourceBean bean = JsonUtil.fromJson(param, SourceBean.class);
            // A param that does not parse into a SourceBean gets code 0 with no verification and
            // no callback.
            if (bean == null) {
                return JsonUtil.toJson(new ResultData(0));
            }

            BackgroundExecutor.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    unbanThirdVerify.requestVerify((Activity) context, thisIndex, bean).observe((LifecycleOwner) context, new Observer<IUnbanThirdVerify.VerifyResult>() {
                        @Override
                        public void onChanged(IUnbanThirdVerify.VerifyResult verifyResult) {
                            Logger.info("UiModule", "requestVerify onChanged " + thisIndex);
                            // The verify LiveData may deliver results meant for other requests, so
                            // the filter keeps each page callback to its own result. Nulls are
                            // skipped.
                            if (verifyResult != null && thisIndex == verifyResult.getRequestId()) {
                                Logger.info("UiModule", "requestVerify onChanged invoke");
                                invokeModuleCallback.invoke(callbackId, JSONObject.quote(JsonUtil.toJson(verifyResult.getData())));
                            }
                        }
                    });
                }
            });
        }
        return JsonUtil.toJson(new ResultData(0));
    }

    public final String invokeOnCouponSuccess(@NotNull Function2<? super String, ? super String, Unit> invokeModuleCallback, @NotNull String param, @NotNull String callbackId, @NotNull View view) {
        // Only logs the param and returns code 0; no other action is taken.
        Logger.info("UiModule", "invokeOnCouponSuccess " + param);
        return JsonUtil.toJson(new ResultData(0));
    }

    public final String invokeThirdVerifySuccess(@NotNull Function2<? super String, ? super String, Unit> invokeModuleCallback, @NotNull String param, @NotNull String callbackId, @NotNull View view) {
        Logger.info("UiModule", "invokeThirdVerifySuccess " + param);
        // Tells the verification service that verification succeeded, then returns code 0.
        ServiceLocator.get(IUnbanThirdVerify.class).onVerifySuccess();
        return JsonUtil.toJson(new ResultData(0));
    }

    public final String invokeSupportUnbanThirdVerify(@NotNull Function2<? super String, ? super String, Unit> invokeModuleCallback, @NotNull String param, @NotNull String callbackId, @NotNull View view) {
        Logger.info("UiModule", "invokeSupportUnbanThirdVerify " + param);
        // Quoting a string that already contains quotes gives the callback the 10-character text
        // "\"true\"", which the page unquotes to the JSON string "true".
        invokeModuleCallback.invoke(callbackId, JSONObject.quote("\"true\""));
        return JsonUtil.toJson(new ResultData(0));
    }

    public final String invokeToChooseFriend(@NotNull Function2<? super String, ? super String, Unit> invokeModuleCallback, @NotNull String param, @NotNull String callbackId, @NotNull View view) {
        Logger.info("UiModule", "->invokeToChooseFriend " + param);
        try {
            JSONObject json = new JSONObject(param);
            // A missing "url" key gives "", which is passed to openPage unchanged. Any exception,
            // including a JSON parse error, returns -1 with the exception text.
            String url = json.optString("url");
            Navigator.INSTANCE.openPage(view.getContext(), url);
            return JsonUtil.toJson(new ResultData(0));
        } catch (Exception e) {
            Logger.error("UiModule", "->invokeToChooseFriend ", e);
            return JsonUtil.toJson(new ResultData(-1, e.toString()));
        }
    }

    /**
     * A fresh ResultData with only the code set to -1. Every handler here uses it as its generic
     * failure reply.
     */
    public final String buildErrorResult() {
        ResultData resultData = new ResultData();
        resultData.setCode(-1);
        return JsonUtil.toJson(resultData);
    }

    public final void invokeOnFindPassword(@NotNull View view) {
        Context context = view.getContext();
        // Finishes the hosting activity only when the context is one; the toast is shown in every
        // case.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        ToastUtil.show("请使用新密码重新登录");
    }

    public final String invokeToChooseFriendList(@NotNull Function2<? super String, ? super String, Unit> invokeModuleCallback, @NotNull String param, @NotNull String callbackId, @NotNull View view) {
        Logger.info("UiModule", "->invokeToChooseFriendList " + param);
        try {
            // Parses the UID list and opens the friend picker. The listener is stored in a static
            // field of MsgRoomInviteActivity, so each call replaces the previous one, and only the
            // latest page callback receives the chosen items.
            ChooseFriendUids chooseFriendUids = JsonUtil.fromJson(param, ChooseFriendUids.class);
            Navigator.INSTANCE.toChooseFriendList(view.getContext(), chooseFriendUids);
            MsgRoomInviteActivity.friendListNotify = new MsgRoomInviteActivity.OnGetFriendListNotify() {

                @Override
                public void onGetFriendList(ItemHolder itemHolder) {
                    // The chosen items are serialized to JSON and quoted before being sent to the
                    // page.
                    String result = JsonUtil.toJson(itemHolder.items);
                    Logger.info("UiModule", "->invokeToChooseFriendList callback " + result);
                    invokeModuleCallback.invoke(callbackId, JSONObject.quote(result));
                }
            };
            return JsonUtil.toJson(new ResultData(0));
        } catch (Exception e) {
            Logger.error("UiModule", "->invokeToChooseFriendList ", e);
            return JsonUtil.toJson(new ResultData(-1, e.toString()));
        }
    }

    public final String invokeCreateSmallRoom(@NotNull Function2<? super String, ? super String, Unit> invokeModuleCallback, @NotNull String param, @NotNull String callbackId, @NotNull View view) {
        // The view's context must be an Activity, because the cast throws otherwise. The room
        // screen is started with request code 299.
        Navigator.INSTANCE.toCreateRoom((Activity) view.getContext(), 299);

        // This static hook is replaced on each call, so only the most recent page gets the result.
        // success maps to code 0 and failure to -1, with errorMsg included.
        RoomCreateActivity.createRoomNotify = new RoomCreateActivity.OnCreateRoomNotify() {

            @Override
            public void onCreateRoomResult(boolean success, String errorMsg) {
                invokeModuleCallback.invoke(callbackId, JSONObject.quote(JsonUtil.toJson(new ResultData(success ? 0 : -1, errorMsg))));
            }
        };
        return JsonUtil.toJson(new ResultData(0));
    }

    public final String invokeToDiamondExchange(@NotNull Function2<? super String, ? super String, Unit> invokeModuleCallback, @NotNull String param, @NotNull String callbackId, @NotNull View view) {
        // Same guard as invokeToGiftExchange: only a missing context gives the -1 result with its
        // message.
        if (view != null && view.getContext() != null) {
            Navigator.INSTANCE.toDiamondExchange(view.getContext());
            return JsonUtil.toJson(new ResultData(0));
        }
        return JsonUtil.toJson(new ResultData(-1, "客户端异常"));
    }

    public final String invokeToMonthExchangeRecord(@NotNull Function2<? super String, ? super String, Unit> invokeModuleCallback, @NotNull String param, @NotNull String callbackId, @NotNull View view) {
        // Same guard again: a view without a context gets -1, and otherwise the exchange-record
        // screen opens.
        if (view != null && view.getContext() != null) {
            Navigator.INSTANCE.toMonthExchangeRecord(view.getContext());
            return JsonUtil.toJson(new ResultData(0));
        }
        return JsonUtil.toJson(new ResultData(-1, "客户端异常"));
    }

    public final String invokeGoto(@NotNull Function2<? super String, ? super String, Unit> invokeModuleCallback, @NotNull String param, @NotNull String callbackId, @NotNull View view) {
        try {
            JSONObject json = new JSONObject(param);
            // Reads the key "uri", not "url" as in invokeToChooseFriend. A parse error returns -1
            // with the exception text.
            String url = json.optString("uri");
            Navigator.INSTANCE.openUrl(view.getContext(), url);
            return JsonUtil.toJson(new ResultData(0));
        } catch (Exception e) {
            Logger.error("UiModule", "->invokeGoto ", e);
            return JsonUtil.toJson(new ResultData(-1, e.toString()));
        }
    }

    public final String invokeOpenCameraOrAlbum(@NotNull Function2<? super String, ? super String, Unit> invokeModuleCallback, @NotNull String param, @NotNull String callbackId, @NotNull View view) {
        ResultData resultData = new ResultData();
        try {
            JSONObject json = new JSONObject(param);
            // getInt throws when "type" is missing or not numeric, and the catch turns that into
            // -1. This method sends nothing through the callback; its return value only reports
            // whether a screen was started.
            int type = json.getInt("type");
            // Type 1 or 2 starts TakePhotoActivity without cropping and with not_common_camera
            // set, using request code 101. The cast requires the context to be an Activity.
            if (type == 1) {
                Intent intent = new Intent(view.getContext(), TakePhotoActivity.class);
                intent.putExtra("crop", false);
                intent.putExtra("not_common_camera", true);
                ((Activity) view.getContext()).startActivityForResult(intent, 101);
            } else if (type == 2) {
                Intent intent = new Intent(view.getContext(), TakePhotoActivity.class);
                intent.putExtra("crop", false);
                intent.putExtra("not_common_camera", true);
                ((Activity) view.getContext()).startActivityForResult(intent, 101);
            } else if (type == 3) {
                // Type 3 opens the photo picker on the main thread. The picker hands its intent
                // back, and the lambda marks the intent with not_common_camera before starting it
                // from the view's activity with the given request code.
                BackgroundExecutor.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        PhotoSelecter.selectPhoto((FragmentActivity) view.getContext(), 0, true, 101, (intent, requestCode) -> {
                            intent.putExtra("not_common_camera", true);
                            ((Activity) view.getContext()).startActivityForResult(intent, requestCode);
                            return null;
                        });
                    }
                });
            } else {
                // Unsupported types report -1 with a message that includes the received type.
                resultData.setCode(-1);
                resultData.setMsg("不支持的type=" + type);
            }
        } catch (Exception e) {
            Logger.error("UiModule", "->invokeOpenCameraOrAlbum ", e);
            resultData.setCode(-1);
        }
        return JsonUtil.toJson(resultData);
    }

    /**
     * A variant that does not set not_common_camera. Type 1 opens the camera, type 2 opens the
     * picker on the main thread, type 3 opens the multi-photo screen, and all use request code
     * 101. Other types and parse errors report -1.
     */
    public final String invokeOpenCameraOrAlbumCommon(@NotNull Function2<? super String, ? super String, Unit> invokeModuleCallback, @NotNull String param, @NotNull String callbackId, @NotNull View view) {
        ResultData resultData = new ResultData();
        try {
            JSONObject json = new JSONObject(param);
            int type = json.getInt("type");
            if (type == 1) {
                Intent intent = new Intent(view.getContext(), TakePhotoActivity.class);
                intent.putExtra("crop", false);
                ((Activity) view.getContext()).startActivityForResult(intent, 101);
            } else if (type == 2) {
                BackgroundExecutor.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        PhotoSelecter.selectPhoto((FragmentActivity) view.getContext(), 0, true, 101, (intent, requestCode) -> {
                            ((Activity) view.getContext()).startActivityForResult(intent, requestCode);
                            return null;
                        });
                    }
                });
            } else if (type == 3) {
                Intent intent = new Intent(view.getContext(), SelectMultiPhotoActivity.class);
                intent.putExtra("crop", false);
                ((Activity) view.getContext()).startActivityForResult(intent, 101);
            } else {
                resultData.setCode(-1);
                resultData.setMsg("不支持的type=" + type);
            }
        } catch (Exception e) {
            Logger.error("UiModule", "->invokeOpenCameraOrAlbumCommonfinal ", e);
            resultData.setCode(-1);
        }
        return JsonUtil.toJson(resultData);
    }

    public final String invokeShareImageOnly(@NotNull Function2<? super String, ? super String, Unit> invokeModuleCallback, @NotNull String param, @NotNull String callbackId, @NotNull View view) {
        ResultData resultData = new ResultData();
        String image;
        boolean base64;
        String iconVisibleStatus;
        Logger.info(getModuleName(), "share image param=" + param);
        try {
            JSONObject json = new JSONObject(param);
            image = json.optString("image");
            base64 = json.optBoolean("base64");
            iconVisibleStatus = json.optString("iconVisibleStatus");

            Context context = view.getContext();
            // Sharing needs the context to be a MakeFriendsActivity, and any other context gets
            // the generic -1 result. The callback codes are 0 for complete, 1 for error and 2 for
            // cancel. Each one mutates the same resultData, which is serialized once more when it
            // is sent.
            if (context instanceof MakeFriendsActivity) {
                ShareController.newInstance().newShareImageOnly(context, image, base64, iconVisibleStatus, new IShareCallback() {
                    @Override
                    public void onCancel() {
                        resultData.setCode(2);
                        resultData.setMsg("分享取消");
                        String result = JsonUtil.toJson(resultData);
                        invokeModuleCallback.invoke(callbackId, JSONObject.quote(result));
                    }

                    @Override
                    public void onComplete() {
                        resultData.setCode(0);
                        resultData.setMsg("分享成功");
                        String result = JsonUtil.toJson(resultData);
                        invokeModuleCallback.invoke(callbackId, JSONObject.quote(result));
                    }

                    @Override
                    public void onError() {
                        resultData.setCode(1);
                        resultData.setMsg("分享失败");
                        String result = JsonUtil.toJson(resultData);
                        invokeModuleCallback.invoke(callbackId, JSONObject.quote(result));
                    }
                });
            } else {
                return buildErrorResult();
            }
        } catch (Exception e) {
            Logger.error("Uimodel", "->invokeShareImageOnly: ", e);
        }
        return JsonUtil.toJson(resultData);
    }

    public final String invokeSaveImage(@NotNull Function2<? super String, ? super String, Unit> invokeModuleCallback, @NotNull String param, @NotNull String callbackId, @NotNull View view) {
        ResultData resultData = new ResultData();
        String image;
        boolean base64;
        boolean isSaveAlbum;
        try {
            JSONObject json = new JSONObject(param);
            image = json.optString("image");
            base64 = json.optBoolean("base64");
            isSaveAlbum = json.optBoolean("toAlbum");
            Logger.info("UiModule", "image:" + image.length() + "---base64:" + base64);
            // An empty or missing "image" shows a failure toast and returns "" without ever
            // calling the callback.
            if (image.isEmpty()) {
                ToastUtil.show("保存图片失败");
                return "";
            }
            final Context context = view.getContext();
            // Decoding and saving run on a background executor so that bitmap work and file writes
            // stay off the caller's thread. The outcome is then posted back to the main thread for
            // the toast and the callback.
            BackgroundExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    String filePath = "";
                    try {
                        if (base64) {
                            // Everything up to and including the first comma is dropped, so
                            // "data:image/png;base64,<data>" decodes only <data>. With no comma,
                            // indexOf returns -1 and the whole string is decoded.
                            String imageDataBytes = image.substring(image.indexOf(",") + 1); // 用以解析解码的数据

                            // Flag 0 is Base64.DEFAULT. A malformed input makes decode throw, and
                            // the catch records an empty path.
                            InputStream stream = new ByteArrayInputStream(Base64.decode(imageDataBytes, 0));
                            Bitmap bmp = BitmapFactory.decodeStream(stream);
                            // Files are named "web_save_image" plus the current time in
                            // milliseconds and are always written as JPEG. toAlbum decides whether
                            // the image also goes to the album.
                            filePath = ImageSaver.INSTANCE.saveFile(bmp, "web_save_image" + System.currentTimeMillis(), Bitmap.CompressFormat.JPEG, isSaveAlbum, false);
                        } else {
                            // Otherwise "image" is treated as a URL and the image loader fetches
                            // the bitmap. This blocking call sits on the background thread.
                            Bitmap bmp = ImageLoader.with(context).asBitmap().load(image).getBitmap();
                            filePath = ImageSaver.INSTANCE.saveFile(bmp, "web_save_image" + System.currentTimeMillis(), Bitmap.CompressFormat.JPEG, isSaveAlbum, false);
                        }
                    } catch (Exception e) {
                        Logger.error("ShareController", "invokeSaveImage", e);
                        filePath = "";
                    }
                    String finalPath = filePath;
                    BackgroundExecutor.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // With no context there is no toast and no callback at all.
                            if (context == null) {
                                return;
                            }
                            // A null or empty path means failure, reported as code 1 with a
                            // failure toast. Otherwise the save succeeded, reported as code 0 with
                            // a success toast. The same code goes to the page.
                            if (finalPath == null || FP.isEmptyText(finalPath)) {
                                resultData.setCode(1);
                                resultData.setMsg("保存图片失败");
                                ToastMaker.showType2ToastWithContext(context, "保存图片失败");
                            } else {
                                resultData.setCode(0);
                                resultData.setMsg("保存图片成功");
                                ToastMaker.showType1ToastWithContext(context, "保存图片成功");
                            }
                            String result = JsonUtil.toJson(resultData);
                            invokeModuleCallback.invoke(callbackId, JSONObject.quote(result));
                        }
                    });

                }
            });
        } catch (Exception e) {
            Logger.error("UiModule", "->invokeSaveImage ", e);
        }
        // Returns the default result at once; the save outcome reaches the page only through the
        // callback.
        return JsonUtil.toJson(resultData);
    }

    public final String invokeShare(@NotNull Function2<? super String, ? super String, Unit> invokeModuleCallback, @NotNull String param, @NotNull String callbackId, @NotNull View view) {
        ResultData resultData = new ResultData();
        String title;
        String content;
        String imageUrl;
        String shareUrl;
        String iconVisibleStatus;
        Logger.info(getModuleName(), "share param=" + param);
        try {
            JSONObject json = new JSONObject(param);
            title = json.optString("title");
            content = json.optString("content");
            imageUrl = json.optString("imageUrl");
            shareUrl = json.optString("shareUrl");
            iconVisibleStatus = json.optString("iconVisibleStatus");

            Context context = view.getContext();
            // Same flow as invokeShareImageOnly: a MakeFriendsActivity context is required, and
            // the callback codes are 0, 1 and 2. Here only JSONException is caught, and it sets -1
            // on the returned result.
            if (context instanceof MakeFriendsActivity) {
                ShareController.newInstance().newShare(context, title, content, imageUrl, shareUrl, iconVisibleStatus, new IShareCallback() {
                    @Override
                    public void onCancel() {
                        resultData.setCode(2);
                        resultData.setMsg("分享取消");
                        String result = JsonUtil.toJson(resultData);
                        invokeModuleCallback.invoke(callbackId, JSONObject.quote(result));
                    }

                    @Override
                    public void onComplete() {
                        resultData.setCode(0);
                        resultData.setMsg("分享成功");
                        String result = JsonUtil.toJson(resultData);
                        invokeModuleCallback.invoke(callbackId, JSONObject.quote(result));
                    }

                    @Override
                    public void onError() {
                        resultData.setCode(1);
                        resultData.setMsg("分享失败");
                        String result = JsonUtil.toJson(resultData);
                        invokeModuleCallback.invoke(callbackId, JSONObject.quote(result));
                    }
                });
            } else {
                return buildErrorResult();
            }
        } catch (JSONException e) {
            Logger.error("Uimodel", "->invokeShare:", e);
            resultData.setCode(-1);
        }
        return JsonUtil.toJson(resultData);
    }

    public final String invokeShowLogin(@NotNull Function2<? super String, ? super String, Unit> invokeModuleCallback, @NotNull String param, @NotNull String callbackId, @NotNull View view) {
        Logger.info("UiModule", "invoke showLogin param=" + param);
        ResultData resultData = new ResultData();
        Context context = view.getContext();
        // Only a MakeFriendsActivity context opens the login screen (code 0); other contexts get
        // code 1 without navigation. The callback and the return value carry the same result, with
        // msg set to "".
        if (context instanceof MakeFriendsActivity) {
            resultData.setCode(0);
            Navigator.INSTANCE.toLogin(context);
        } else {
            resultData.setCode(1);
        }
        resultData.setMsg("");
        invokeModuleCallback.invoke(callbackId, JSONObject.quote(JsonUtil.toJson(resultData)));
        return JsonUtil.toJson(resultData);
    }

    public final void onConsumeUpgradeCardResult(@NotNull String param) {
        try {
            Logger.info("UiModule", "onConsumeUpgradeCardResult===" + param);
            // The "data" field holds JSON text that is parsed a second time. For example,
            // {"data":"{\"isSuccess\":true,\"msg\":\"ok\"}"} leads to onResult(true, "ok").
            JSONObject json = new JSONObject(param);
            String data = json.optString("data");
            // A missing "data" gives "", and parsing that throws. Throwable is caught, so the
            // error is logged and no result is sent to the callback.
            JSONObject resultJson = new JSONObject(data);
            boolean success = resultJson.optBoolean("isSuccess");
            String msg = resultJson.optString("msg");
            ServiceLocator.callback(IntimateCallback.UpgradeResult.class).onResult(success, msg);
        } catch (Throwable e) {
            Logger.error("UiModule", "->onConsumeUpgradeCardResult ", e);
        }
    }

    @Override
    public @NotNull String getModuleName() {
        // Returns "ui", the module name; invokeOpenUrl, invokeShare and invokeShareImageOnly also
        // use it as their log tag.
        return "ui";
    }

    @Keep
    public static class RequestPermissionResult {
        public int resultCode;
        public String msg;
        public double lng;
        public double lat;
    }

    /**
     * Sent by checkPermission. grant comes from checkLocationPermission and privacyLocationGrant
     * from getPrivacyLocationEnable, and both are filled only when reqCode is 1.
     */
    @Keep
    public static class CheckPermissionResult {
        public double lng;
        public double lat;
        public boolean grant;
        public boolean privacyLocationGrant;
        public String msg;
    }
}
