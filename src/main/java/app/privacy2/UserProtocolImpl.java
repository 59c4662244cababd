/*
 * Shows and records the user's consent to the privacy terms. One path shows a summary dialog with
 * links to the two protocol pages, and it is gated by the setting's wait-grant flag. Another path
 * fetches the latest policy on a background thread. When the policy's release time is newer than
 * the locally stored agreement, it shows a change notice, and a refusal there asks once more
 * before running the caller's disagree action. Each agreement on that path goes through
 * agreePrivacy, and the wait-grant flag in ISetting is shared state: the change path sets it
 * before the notice appears and only the agree buttons clear it.
 */
package app.privacy2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Process;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.duowan.makefriends.MakeFriendsActivity;
import com.duowan.makefriends.R;
import com.duowan.makefriends.common.json.JsonParser;
import com.duowan.makefriends.common.provider.guide.IUserProtocol;
import com.duowan.makefriends.common.provider.guide.IUserProtocolCallback;
import com.duowan.makefriends.common.provider.login.api.ILogin;
import com.duowan.makefriends.common.provider.settings.ISetting;
import com.duowan.makefriends.framework.appinfo.AppInfo;
import com.duowan.makefriends.common.MessageBox;
import com.duowan.makefriends.framework.ui.MessageBox2;
import com.duowan.makefriends.guide.GuidePref;
import com.duowan.makefriends.guide.IPrivacyService;
import com.duowan.makefriends.guide.PrivacyResult;
import com.duowan.makefriends.prelogin.PreLoginModel;
import com.duowan.makefriends.room.share.ShareLinkHelper;
import com.duowan.makefriends.sdk.HiidoApi;
import com.duowan.makefriends.sdkwrapper.SdkWrapper;
import com.duowan.makefriends.util.Navigator;
import com.silencedut.hub_annotation.HubInject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.common.core.feedback.pref.PrefLocator;
import app.feedback.api.ApiServiceLocator;
import app.file.storage.DimenUtil;
import app.core.service.ServiceLocator;
import base.log.Logger;
import app.context.AppContextHolder;
import app.util.executor.BackgroundExecutor;

/**
 * Carries HubInject and holds no fields, so every piece of state it reads or writes lives in
 * GuidePref, ISetting and the invite-code preferences.
 */
@HubInject
public class UserProtocolImpl implements IUserProtocol {

    /**
     * Returns false without any dialog unless the setting still waits for a grant. Otherwise it
     * shows the summary dialog with finishOnDisagree passed through, and because that method
     * always returns true, the result is then true.
     */
    @Override
    public boolean checkAndShowPrivacyDialog(Context context, IUserProtocolCallback callback, boolean finishOnDisagree) {
        if (!ServiceLocator.get(ISetting.class).isAppWaitGrant()) {
            return false;
        }
        boolean showed = showPrivacyAgreementDialog(context, callback, "同意", finishOnDisagree);
        return showed;
    }

    @Override
    public void checkAndShowNewPrivacyDialog(final Context context, final boolean onlyAgree, final Runnable agreedRunnable) {
        // The request is built and enqueued from a background thread, and agreedRunnable and the
        // dialogs then run from Retrofit's callbacks rather than on the calling thread.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Logger.info("UserProtocol", "checkAndShowNewPrivacyDialog " + onlyAgree);
                ApiServiceLocator.create(IPrivacyService.class).getLatestPrivacy(HiidoApi.INSTANCE.getHdid2(),
                        AppInfo.getAppVersion(), SdkWrapper.instance().getWebToken())
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                try {
                                    Logger.info("UserProtocol", "getLatestPrivacy onResponse -> " + response.code());
                                    // A null body throws here and lands in the catch below, which
                                    // still runs agreedRunnable, so an empty or malformed response
                                    // does not stop the caller from continuing.
                                    String responseString = response.body().string();
                                    Logger.info("UserProtocol", "getLatestPrivacy onResponse -> " + responseString);
                                    PrivacyResult result = JsonParser.fromJson(responseString, PrivacyResult.class);
                                    // With onlyAgree, the server data only supplies the release
                                    // time to record. No dialog is shown, and a missing data block
                                    // records 0.
                                    if (onlyAgree) {
                                        agreePrivacy(result != null && result.data != null ? result.data.releaseTime : 0);
                                        agreedRunnable.run();
                                        return;
                                    }
                                    if (result != null && result.data != null && result.data.changeContent != null
                                            && !result.data.changeContent.isEmpty()) {
                                        // The default of 0 stands for no earlier agreement, so any
                                        // positive release time from the server leads to the
                                        // notice.
                                        long lastAgreeReleaseTime = PrefLocator.get(GuidePref.class).getLastAgreeReleaseTimeLocal(0);
                                        // Equal or older release times count as already agreed.
                                        // For a server time of 1000 and a stored 1200, 1200 is
                                        // recorded again and the caller proceeds, while a server
                                        // time of 1500 would show the notice instead.
                                        if (result.data.releaseTime <= lastAgreeReleaseTime) {
                                            agreePrivacy(lastAgreeReleaseTime);
                                            agreedRunnable.run();
                                            return;
                                        }
                                        // Marks the app as awaiting consent before the notice
                                        // appears. Only the agree buttons in the notice or its
                                        // follow-up clear the flag, so the disagree path leaves it
                                        // set.
                                        ServiceLocator.get(ISetting.class).setAppWaitGrant(true);
                                        showNewPrivacyDialog(context, result.data.changeContent, result.data.releaseTime, new Runnable() {
                                            @Override
                                            public void run() {
                                                agreedRunnable.run();
                                            }
                                        }, new Runnable() {
                                            @Override
                                            public void run() {
                                                // Refusal either ends the process outright or logs
                                                // out and opens login. The cast requires context to
                                                // be a MakeFriendsActivity.
                                                if (result.data.exitIfDisagree) {
                                                    Process.killProcess(Process.myPid());
                                                } else {
                                                    ((MakeFriendsActivity) context).getModel(PreLoginModel.class).logout();
                                                    Navigator.INSTANCE.toLogin(context);
                                                }
                                            }
                                        });
                                        return;
                                    }

                                    // Without change text there is nothing to show, so the caller
                                    // continues without a new agreement being recorded.
                                    agreedRunnable.run();

                                } catch (Throwable e) {
                                    // Any failure while reading or parsing, including a null body,
                                    // is handled the same way as a network failure in onFailure.
                                    Logger.info("UserProtocol", "getLatestPrivacy Throwable -> " + e.getMessage());
                                    if (onlyAgree) {
                                        agreePrivacy(0);
                                    }
                                    agreedRunnable.run();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                Logger.info("UserProtocol", "getLatestPrivacy onFailure " + t.getMessage());
                                // A network failure also lets the user continue (fail open);
                                // an agreement is kept without the release time it can't learn.
                                if (onlyAgree) {
                                    agreePrivacy(0);
                                }
                                agreedRunnable.run();
                            }
                        });
            }
        });

    }

    @Override
    public void showNewPrivacyDialog(final Context context, String content, final long releaseTime, final Runnable agreedRunnable, final Runnable disagreeRunnable) {
        Logger.info("UserProtocol", "showNewPrivacyDialog");
        final MessageBox2 dialog = new MessageBox2(context);
        // The HTML content becomes spans, and each URLSpan gets a ClickableSpan over the same
        // range with the same flags. A tap on link text therefore calls Navigator.openUrl with
        // that span's URL.
        Spanned sp = Html.fromHtml(content);
        SpannableStringBuilder ssb = new SpannableStringBuilder(sp);
        URLSpan[] spans = ssb.getSpans(0, sp.length(), URLSpan.class);
        for (final URLSpan span : spans) {
            Logger.info("UserProtocol", span.toString());
            int start = ssb.getSpanStart(span);
            int end = ssb.getSpanEnd(span);
            int flags = ssb.getSpanFlags(span);
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Navigator.INSTANCE.openUrl(context, span.getURL());
                }
            }, start, end, flags);
        }
        dialog.setText("隐私政策变更通知", ssb);
        dialog.setButtonText("同意", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the wait-grant flag and records the agreement, then hides the dialog
                // before handing control back through agreedRunnable.
                ServiceLocator.get(ISetting.class).setAppWaitGrant(false);
                agreePrivacy(releaseTime);
                dialog.hideMsgBox();
                agreedRunnable.run();
            }
        }, "退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A refusal does not end the flow yet, because a second, confirming dialog
                // replaces this one.
                showDisagreeDialog(context, releaseTime, agreedRunnable, disagreeRunnable, dialog, v);
            }
        });
        // The dialog is not cancelable, so it cannot be dismissed without pressing one of its two
        // buttons.
        dialog.setCancelable(false);
        dialog.showMsgBox();
    }

    /**
     * Shows a confirmation after the first refusal. Confirming repeats the notice's agree steps,
     * while the exit button hides this dialog and runs disagreeRunnable. The first dialog is
     * hidden only after this one is shown, which is why its reference is passed in.
     */
    private void showDisagreeDialog(final Context context, final long releaseTime, final Runnable agreedRunnable, final Runnable disagreeRunnable, final MessageBox2 dialog, View v) {
        final MessageBox2 dialog2 = new MessageBox2(context);
        String content = "如退出即为不同意该隐私政策，将无法使用App，如更改决定，请点击“确定”同意隐私政策，否则点击“退出”";
        dialog2.setText("温馨提示", content);
        dialog2.setButtonText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceLocator.get(ISetting.class).setAppWaitGrant(false);
                agreePrivacy(releaseTime);
                dialog2.hideMsgBox();
                agreedRunnable.run();
            }
        }, "退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.hideMsgBox();
                disagreeRunnable.run();
            }
        });
        dialog2.setCancelable(false);
        dialog2.showMsgBox();
        dialog.hideMsgBox();
    }

    /**
     * Records an agreement for the given release time, which is 0 when none is known. The
     * per-version release time is reset to -1 and the agreed time is stored locally before any
     * network call, so the local record holds even if the server report fails. The report is sent
     * only for a logged-in user, and its outcome is only logged, never retried.
     */
    public final void agreePrivacy(final long releaseTime) {
        Logger.info("UserProtocol", "agreePrivacy -> " + releaseTime);
        PrefLocator.get(GuidePref.class).setVersionPrivacyReleaseTime(-1);
        PrefLocator.get(GuidePref.class).setLastAgreeReleaseTimeLocal(releaseTime);
        if (ServiceLocator.get(ILogin.class).isUserLogin()) {
            ApiServiceLocator.create(IPrivacyService.class).agreeWithUserId(HiidoApi.INSTANCE.getHdid2(),
                    AppInfo.getAppVersion(), SdkWrapper.instance().getWebToken(), releaseTime)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            Logger.info("UserProtocol", "agreeWithUserId onResponse -> " + response.code() + " " + releaseTime);
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Logger.info("UserProtocol", "agreeWithUserId onFailure -> " + t.getMessage() + " " + releaseTime);
                        }
                    });
        }
    }

    /**
     * Builds the summary consent dialog and always returns true once it is shown. The text comes
     * from a string resource, and the two protocol names inside it become blue, underlined links
     * that open their pages through the Navigator.
     */
    public final boolean showPrivacyAgreementDialog(final Context context, final IUserProtocolCallback callback, String okBtnText, final boolean finishOnDisagree) {
        final MessageBox dialog = new MessageBox(context);
        dialog.setButtonTextColor(0xff8966ff, 0xff999999);
        dialog.setContentPadding(DimenUtil.dpToPx(17.0f));
        dialog.setTextStyle(Typeface.BOLD, Typeface.NORMAL);
        dialog.showCloseBtn(false);

        String content = context.getResources().getString(R.string.user_protocol_summary1);
        SpannableString ssb = SpannableString.valueOf(content);
        // make the two protocol names inside the summary clickable
        int startUserProtocol = content.indexOf("用户协议和隐私协议");
        int endUserProtocol = startUserProtocol + "用户协议".length();
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Logger.info("UserProtocol", "toUserProtocol");
                Navigator.INSTANCE.toUserProtocol(context);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(true);
            }
        }, startUserProtocol, endUserProtocol, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int startPrivacy = endUserProtocol + "和".length();
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Logger.info("UserProtocol", "toPrivacyProtocol");
                Navigator.INSTANCE.toPrivacyProtocol(context);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(true);
            }
        }, startPrivacy, startPrivacy + "隐私协议".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        dialog.setText("用户隐私政策概要", ssb);
        dialog.setTextSize(17.0f, 14.0f);
        dialog.setButtonText(okBtnText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing here resets the per-version release time to -1 like agreePrivacy, but
                // stores no agreed release time and reports nothing to the server. The callback
                // gets true, and the invite-code lookup runs after the dialog is hidden.
                PrefLocator.get(GuidePref.class).setVersionPrivacyReleaseTime(-1);
                if (callback != null) {
                    callback.onSure(true);
                }
                dialog.hideMsgBox();
                fetchInviteCodeFromClipboard();
            }
        }, "不同意", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With finishOnDisagree, the dialog stays open behind a logout confirmation.
                // Otherwise the callback, if there is one, gets false, and the dialog closes in
                // either case.
                if (finishOnDisagree) {
                    showExitLoginDialog(context, dialog);
                } else if (callback != null) {
                    callback.onSure(false);
                    dialog.hideMsgBox();
                } else {
                    dialog.hideMsgBox();
                }
            }
        });

        dialog.setCancelable(false);

        dialog.showMsgBox();
        return true;
    }


    /**
     * Looks up the invite code only while nothing is stored under InviteCode. It asks
     * ShareLinkHelper and stores the code, or the literal text "null" when none comes back. Since
     * that text is non-null, a later call finds it, skips the lookup and logs "null".
     */
    public void fetchInviteCodeFromClipboard() {
        SharedPreferences preferences = AppContextHolder.getContext().getSharedPreferences("newUserGuideActivity", Context.MODE_PRIVATE);
        String inviteCode = preferences.getString("InviteCode", null);
        if (inviteCode == null) {
            inviteCode = ShareLinkHelper.INSTANCE.getInviteCode();
            if (inviteCode != null && !inviteCode.isEmpty()) {
                preferences.edit().putString("InviteCode", inviteCode).apply();
            } else {
                preferences.edit().putString("InviteCode", "null").apply();
            }
        }
        Logger.info("UserProtocol", "getInviteCodeFromClipboard" + inviteCode);
    }

    @Override
    public boolean showPrivacyDialog(final Context context, final IUserProtocolCallback callback) {
        // Shows the same summary dialog with a different agree label and finishOnDisagree set to
        // false, so a refusal here never leads to logout.
        return showPrivacyAgreementDialog(context, callback, "同意并继续", false);
    }


    /**
     * Shown over the summary dialog when refusing means logging out. Confirming logs out, opens
     * login and hides both dialogs, while cancelling hides only this notice and leaves the summary
     * open for another choice. The cast requires context to be a MakeFriendsActivity.
     */
    public final void showExitLoginDialog(final Context context, final MessageBox dialog) {
        final MessageBox noticeDialog = new MessageBox(context);
        noticeDialog.setButtonTextColor(0xfffe3a46, 0xff999999);
        noticeDialog.setContentPadding(DimenUtil.dpToPx(17.0f));
        noticeDialog.setText("", "不同意将退出登录哦！");
        noticeDialog.setButtonText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MakeFriendsActivity) context).getModel(PreLoginModel.class).logout();
                Navigator.INSTANCE.toLogin(context);
                noticeDialog.hideMsgBox();
                dialog.hideMsgBox();
            }
        }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeDialog.hideMsgBox();
            }
        });
        noticeDialog.setCancelable(false);
        noticeDialog.showMsgBox();

    }


    /**
     * Needs no setup on creation, because each method fetches its services through the locators at
     * call time.
     */
    @Override
    public void onCreate() {
    }
}
