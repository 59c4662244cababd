/*
 * Shows a text-input dialog for reporting a user, message or room, then sends the report through
 * IIlligalReportApi. onCreateView reads the target and report parameters from the fragment
 * arguments and wires up a countdown of remaining characters from 30, the cancel and report
 * buttons, and a delayed keyboard open. Pressing report dismisses the dialog and shows a
 * LoadingTipBox stored in a field. The request callback or the box's timeout hides it again, so
 * those handlers depend on the click having created it. Callers can set dismissListener to learn
 * when the dialog closes.
 */
package com.duowan.makefriends.msg.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.duowan.makefriends.common.LoadingTipBox;
import com.duowan.makefriends.common.provider.app.IRoomReportApi;
import com.duowan.makefriends.common.provider.sdkmiddleware.api.IChannel;
import com.duowan.makefriends.common.provider.xunhuanroom.api.IIlligalReportApi;
import com.duowan.makefriends.common.ui.dialog.SafeDialogFragment;
import app.context.AppContextHolder;
import com.duowan.makefriends.statistics.CommonRoomStatics;
import com.duowan.makefriends.xunhuanroom.statis.MakeFriendStatics;
import com.duowan.xunyou.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.file.storage.ToastUtil;
import app.core.base.util.CarrierHelper;
import app.core.service.ServiceLocator;
import app.feedback.ToastMaker;
import app.common.core.feedback.logout.LogoutCallback;
import app.common.core.feedback.logout.LogoutHelper;
import app.base.lib.util.support.LogUtil;
import app.file.storage.FileOps;

public class MsgReportWithTextDialog extends SafeDialogFragment {

    public EditText inputEditText;
    public LoadingTipBox loadingTipBox;
    public OnDismissListener dismissListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.TransparentDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.f_report_input, container, false);
        // Missing arguments fall back to 0, false, 999 for the report type and empty text for
        // businessId.
        long clientUid = getArguments().getLong("MSG_CLIENT_UID", 0);
        boolean isAudio = getArguments().getBoolean("IS_AUDIO", false);
        int bizType = getArguments().getInt("BIZ_TYPE", 0);
        int reportType = getArguments().getInt("REPORT_TYPE", 999);
        long ownerUid = getArguments().getLong("OWNER_UID", 0);
        String businessId = getArguments().getString("businessId", "");

        FragmentActivity activity = (FragmentActivity) getActivity();
        // Without an activity, the inflated layout is dropped and the superclass's default view is
        // returned, with no listeners attached.
        if (activity == null) {
            LogUtil.log("MsgChatActivity", "context is null");
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        inputEditText = (EditText) root.findViewById(R.id.et_input_report_text);
        inputEditText.setFocusable(true);
        inputEditText.requestFocus();
        TextView countView = (TextView) root.findViewById(R.id.tv_count);

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (inputEditText.getText() != null) {
                    // Shows 30 minus the current length, e.g. 12 typed characters display "18".
                    countView.setText(String.valueOf(30 - inputEditText.getText().length()));
                } else {
                    countView.setText("30");
                }

            }
        });

        root.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                dismiss();
            }
        });

        root.findViewById(R.id.tv_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns before dismissing when there is no network, so the dialog and the typed
                // text stay.
                if (!CarrierHelper.isAvailable(activity)) {
                    ToastUtil.showNoNetworkToast();
                    return;
                }
                hideSoftInput();
                // The dialog closes first, and the loading box is shown on the activity instead.
                // It is hidden later by onReportResult, the callback below or onTimeout.
                dismiss();
                loadingTipBox = new LoadingTipBox(activity);
                loadingTipBox.setText(getString(R.string.str_loading));
                loadingTipBox.setOnTimeoutListener((LoadingTipBox.OnTimeoutListener) () -> onTimeout(activity));
                loadingTipBox.show();
                List<String> pics = new ArrayList<>();
                // The screenshot URL from IRoomReportApi is attached as the only picture.
                String imageUrl = ServiceLocator.get(IRoomReportApi.class).getScreenShotUrl();
                pics.add(imageUrl);
                // Business type 10 reports a chat message by businessId and returns through
                // onReportResult. Every other type becomes a room report that uses the current
                // channel's sid and ssid.
                if (bizType == 10) {
                    MakeFriendStatics.getInstance().getMakeFriendReport().reportIllegal(clientUid, "" + reportType);
                    ServiceLocator.get(IIlligalReportApi.class).reportMakeFriendMessage(clientUid, businessId, reportType, inputEditText.getText().toString(), (b, s) -> onReportResult(b, s));
                } else {
                    // A valid screenshot URL logs statistic code 5 (picture), otherwise 10
                    // (voice). The statistic uses ownerUid when clientUid is 0.
                    boolean isPicRoom = FileOps.isValid(imageUrl);
                    if (isPicRoom) {//图片
                        CommonRoomStatics.getInstance().getCommonRoomReport().reportXhRoomReport(clientUid == 0 ? ownerUid : clientUid, 5);
                    } else {//声音
                        CommonRoomStatics.getInstance().getCommonRoomReport().reportXhRoomReport(clientUid == 0 ? ownerUid : clientUid, 10);
                    }
                    ServiceLocator.get(IIlligalReportApi.class).sendReportReq(clientUid, ServiceLocator.get(IChannel.class).getSid(), ServiceLocator.get(IChannel.class).getSsid(), bizType, reportType, isAudio, inputEditText.getText().toString(), pics, ownerUid, false, new Function2<Boolean, String, Unit>() {
                        @Override
                        public Unit invoke(Boolean success, String message) {
                            // Same as onReportResult: hides the loading box and shows the server
                            // message when one is given; the success flag is not used.
                            loadingTipBox.hideDialog();
                            if (message != null)
                                ToastUtil.show(message);
                            return null;
                        }
                    });
                }
            }
        });

        getDialog().getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput();
                // Returning false lets the touch continue to normal handling after the keyboard is
                // hidden.
                return false;
            }
        });

        // show the soft input after a short delay
        LogoutHelper.INSTANCE.runTask(50, 0, new LogoutCallback() {
            @Override
            public void onResult(boolean isLogout) {
                // The isLogout result is ignored; the callback only opens the keyboard.
                showSoftInput2();
            }
        });


        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment that resumes without an activity closes itself.
        if (getActivity() == null) {
            dismiss();
        }
    }

    /**
     * Result handler for the type-10 report; relies on the loadingTipBox set by the report click.
     */
    private Unit onReportResult(Boolean isSuccess, String toast) {
        loadingTipBox.hideDialog();
        if (toast != null) {
            ToastUtil.show(toast);
        }
        return null;
    }


    public final void showSoftInput2() {
        InputMethodManager imm = (InputMethodManager) AppContextHolder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard for inputEditText and keeps it open until it is hidden
        // explicitly, which hideSoftInput does on cancel, on report and on touches to the window.
        imm.showSoftInput(inputEditText, InputMethodManager.SHOW_FORCED);
    }

    public final void onTimeout(Context context) {
        // Called by the loading box's timeout; hides the box and shows the timeout toast on the
        // activity passed in.
        loadingTipBox.hideDialog();
        ToastMaker.showType2ToastRes(context, R.string.report_timeout);
    }

    public final void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) AppContextHolder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs inputEditText's window token, so it works only after onCreateView has found the
        // field.
        imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
    }


    public interface OnDismissListener {
        void onDismiss();
    }


}
