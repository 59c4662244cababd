/*
 * Runs an SMS verification step in a small dialog-sized activity and passes the outcome back to
 * its caller. onCreate sizes the window and wires the two buttons, then reads the intent extras
 * and builds one VerifyRequest that every verifier call reuses. The get-SMS button asks the
 * verifier for the mobile number and then to send the SMS, and the verify button submits the typed
 * code. The caller learns the outcome only through the intent's ResultReceiver: code 0 after a
 * passed verification, or -1 from onDestroy otherwise.
 */
package com.platform.riskcontrol.sdk.core.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.xunyou.R;
import com.platform.riskcontrol.sdk.core.common.IResult;

import rc.sdk.core.internal.impl.constant.intent.IntentExtras;
import rc.sdk.core.internal.impl.factory.NativeVerifyFactory;
import rc.sdk.core.internal.impl.model.VerifyRequest;
import rc.sdk.core.internal.impl.model.VerifyResult;
import app.util3.DensityUtils;
import rc.sdk.core.internal.impl.util.DeviceInfo;

public class NativeActivity extends Activity {

    /**
     * Comes from NativeVerifyFactory and handles the mobile-number lookup, the SMS send and the
     * code check.
     */
    public INativeVerify nativeVerify;

    /**
     * Filled once in 初始化数据 and passed unchanged to each verifier call.
     */
    public VerifyRequest request;

    public TextView mobileText;

    public Button getSmsButton;

    public Button verifyButton;

    public EditText codeEdit;

    /**
     * The only channel back to the caller, taken from the launching intent.
     */
    public ResultReceiver resultReceiver;

    public long yyuid;

    // Reports a cancellation from onDestroy unless a verification passed
    public boolean cancelOnDestroy = true;

    /**
     * Starts empty but is replaced by the intent extra, which is null when the extra is absent. A
     * null value turns every button action into a no-op.
     */
    public String verifyParam = "";

    public String appId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_native);
        // The views are wired first, but the click handlers read nativeVerify and request only
        // when clicked, after 初始化数据 has filled them.
        初始化View();
        初始化数据();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unless a verification has passed, closing the dialog by any route, including a touch outside,
        // reports code -1 with an empty verifycode and a cancel message.
        if (cancelOnDestroy) {
            Bundle bundle = new Bundle();
            bundle.putString("verifycode", "");
            bundle.putString("webcallback", "用户取消");
            resultReceiver.send(-1, bundle);
        }
    }

    public final void 初始化数据() {
        Intent intent = getIntent();
        if (intent != null) {
            resultReceiver = intent.getParcelableExtra(IntentExtras.Keys.RESULT_RECEIVER);
            verifyParam = intent.getStringExtra(IntentExtras.Keys.VERIFY_PARAM);
            // A missing extra gives 0, so the request uid becomes "0".
            yyuid = intent.getLongExtra("yyuid", 0l);
            appId = intent.getStringExtra("appid");
        }

        nativeVerify = NativeVerifyFactory.create(this.getApplicationContext());

        request = new VerifyRequest();
        request.appId = appId;
        // type, bizName and country are fixed values. They are the same for every launch.
        request.type = "1";
        request.bizName = "cademotest";
        request.country = "CN";
        request.deviceInfo = DeviceInfo.get(this.getApplicationContext());
        // String concatenation turns the long into its decimal text, for example 12345 becomes
        // "12345".
        request.uid = yyuid + "";

    }

    public final void 初始化View() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Width and height come from 300 and 200 passed through DensityUtils.dpToPx. setAttributes
        // below applies them to the window.
        attributes.width = DensityUtils.dpToPx(this, 300);
        attributes.height = DensityUtils.dpToPx(this, 200);
        getWindow().setAttributes(attributes);

        getSmsButton = (Button) findViewById(R.id.button_getsms);
        verifyButton = (Button) findViewById(R.id.button_verify);
        mobileText = (TextView) findViewById(R.id.mobile_text);
        codeEdit = (EditText) findViewById(R.id.edit_code);
        getSmsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //获取手机号，
                取手机号();
                // Both calls go out back to back. The send does not wait for the number lookup, so
                // their callbacks may arrive in either order.
                发送验证码();
            }
        });
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //提交验证码信息
                提交验证码();
            }
        });
    }

    public final void 发送验证码() {
        // If any of these four is null the tap does nothing, and nothing is shown to the user.
        if (nativeVerify != null && request != null && verifyParam != null && resultReceiver != null) {
            nativeVerify.sendSms(request, verifyParam, new IResult<VerifyResult>() {

                @Override
                public void onFail(int code, String msg) {
                    // A failure is only logged. The dialog stays open, so the user can tap again.
                    Log.e("liming", "Native:reMsg: " + msg + "-resCode:" + code);
                }

                @Override
                public void onSuccess(VerifyResult data) {
                    Log.e("liming", "Native:reMsg: " + data.message + "-resCode:" + data.code);
                }
            });
        }
    }

    public final void 取手机号() {
        if (nativeVerify != null && request != null && verifyParam != null && resultReceiver != null) {
            nativeVerify.getMobileNumber(request, verifyParam, new IResult<VerifyResult>() {

                @Override
                public void onFail(int code, String msg) {
                    Log.e("liming", "Native:reMsg: " + msg + "-resCode:" + code);
                }

                @Override
                public void onSuccess(VerifyResult data) {
                    Log.e("liming", "Native:reMsg: " + data.message + "-resCode:" + data.code);
                    // The label changes only when a number came back. Otherwise it keeps its
                    // layout text.
                    if (data != null && data.mobile != null)
                        mobileText.setText("短信已经发送到：" + data.mobile);
                }
            });
        }
    }

    public final void 提交验证码() {
        // cancelOnDestroy is cleared only when verification passes, so if verification fails or
        // returns an empty code, onDestroy still reports a cancel.
        if (nativeVerify != null && request != null && verifyParam != null && resultReceiver != null) {
            // The typed code is trimmed, so " 1234 " is sent as "1234". An empty field is still
            // submitted, as "".
            nativeVerify.verifySms(request, verifyParam, codeEdit.getText().toString().trim(), new IResult<VerifyResult>() {

                @Override
                public void onFail(int code, String msg) {
                    Log.e("liming", "Native:reMsg: " + msg + "-resCode:" + code);
                }

                @Override
                public void onSuccess(VerifyResult verifyResult) {
                    Bundle bundle = new Bundle();
                    if (verifyResult != null && verifyResult.verifyCode != null) {
                        bundle.putString(IntentExtras.Keys.VERIFY_CODE, verifyResult.verifyCode);
                    }
                    // A null or empty code fills the bundle but never sends it. The dialog stays
                    // open for another try, and closing it later reports the cancel from
                    // onDestroy.
                    if (verifyResult == null || verifyResult.verifyCode == null || verifyResult.verifyCode.equals("")) {
                        bundle.putString("webcallback", "获取verifycode为空");
                        Log.e("liming", "获取verifycode为空,verifyCallback:" + (verifyResult == null ? null : verifyResult.verifyCode));
                    } else {
                        bundle.putString("webcallback", "验证通过");
                        // Code 0 carries the verify code and a pass message. finish() follows, and
                        // because cancelOnDestroy is now false, onDestroy adds no second,
                        // cancel, result.
                        cancelOnDestroy = false;
                        resultReceiver.send(0, bundle);
                        Log.e("liming", "验证通过,verifyCallback:" + verifyResult.verifyCode);
                        Toast.makeText(getApplicationContext(), "验证通过", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            });
        }
    }
}
