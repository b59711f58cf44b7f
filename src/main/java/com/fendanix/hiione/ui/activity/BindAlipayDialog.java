/*
 * Dialog-styled activity that binds an Alipay account: it collects pay name, account, phone and an
 * SMS code and posts them to the server. When a VUserAccountPayinfo extra is passed in, the form
 * is prefilled and the phone field is locked. The verify-code button sends the SMS request only
 * when a 60-second countdown can start. The countdown thread, the send-code error path and
 * onDestroy coordinate through the volatile countdownCancelled flag. A successful submit
 * broadcasts BindPaySuccessEvent with the saved account and closes the dialog.
 */
package com.fendanix.hiione.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fendanix.devlib.callback.LzyResponse;
import com.fendanix.devlib.callback.SimpleResponse;
import com.fendanix.devlib.okhttp.OkHttpUtils;
import com.fendanix.devlib.rxbus.RegisterBus;
import com.fendanix.devlib.rxbus.RxBus;
import com.fendanix.hiione.R;
import com.fendanix.hiione.ui.base.BaseActivity;
import com.fendanix.hiione.ui.event.BindPaySuccessEvent;
import com.fendanix.hiione.ui.model.VUserAccountPayinfo;
import com.fendanix.hiione.ui.network.CommonCallBack;
import com.fendanix.hiione.utils.StringUtils;
import com.fendanix.hiione.utils.ToastUtil;

import okhttp3.Call;
import okhttp3.Response;

public class BindAlipayDialog extends BaseActivity {
    /**
     * Request tag used by both network calls of this screen.
     */
    private final String tag = "BindAlipayDialog";

    @BindView(R.id.et_username) EditText etUsername;
    @BindView(R.id.et_account_alipay) EditText etAccountAlipay;
    @BindView(R.id.et_telno) EditText etTelno;
    @BindView(R.id.et_vrify_code) EditText etVrifyCode;
    @BindView(R.id.btn_vrify_code) Button btnVrifyCode;
    @BindView(R.id.btn_cancel) Button btnCancel;
    @BindView(R.id.btn_submit) Button btnSubmit;

    /**
     * Written on the main thread and read by the countdown thread, hence volatile; setting it true
     * ends the countdown at its next loop check.
     */
    private volatile boolean countdownCancelled = false;
    private VUserAccountPayinfo payInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // A window feature must be requested before any content view is set, so this call comes
        // first in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_alipay_dialog);
        ButterKnife.bind(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras payInfo stays null, and the form starts empty and editable.
            payInfo = extras.getParcelable("extra_pay_account_key");
        }
        fillFields();
    }

    private void fillFields() {
        if (payInfo != null) {
            etUsername.setText(payInfo.getPayName());
            etAccountAlipay.setText(payInfo.getPayAccount());
            etTelno.setText(payInfo.getPhone());
            // The phone of an existing binding cannot be changed here, while name and account stay
            // editable.
            etTelno.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countdownCancelled = true;
    }

    private void submitAccount() {
        // Every value is trimmed, so a field holding only spaces counts as empty.
        String telno = etTelno.getText().toString().trim();
        String verifyCode = etVrifyCode.getText().toString().trim();
        String accountAlipay = etAccountAlipay.getText().toString().trim();
        String username = etUsername.getText().toString().trim();

        // All four fields must be filled before the phone format is checked.
        if (TextUtils.isEmpty(telno) ||
                TextUtils.isEmpty(verifyCode) ||
                TextUtils.isEmpty(accountAlipay) ||
                TextUtils.isEmpty(username)) {

            ToastUtil.showToast(BindAlipayDialog.this,"请完善账号信息");
            return;

        }
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showToast(BindAlipayDialog.this,"请输入验证码");
            return;
        }
        if (!StringUtils.isPhoneNumber(telno)) {
            ToastUtil.showToast(BindAlipayDialog.this,"手机号码不合法");
            return;
        }


        showProgressHud(getString(R.string.sutmit_msg));
        // On failure the HUD is dismissed and a generic toast is shown, and the form keeps its
        // input so the user can submit again.
        OkHttpUtils.post("https://message.service.example/secret/addUserAccountInfo").tag(tag)
                .params("phone", telno)
                .params("authCode", verifyCode)
                .params("payAccount", accountAlipay)
                .params("payName", username)

                .execute(new CommonCallBack<LzyResponse<VUserAccountPayinfo>>() {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        dismissProgressHud();
                        ToastUtil.showToast(activity,"失败");
                    }

                    @Override
                    public void onSuccess(LzyResponse<VUserAccountPayinfo> response, Call call, Response httpResponse) {
                        onSubmitResponse(response, call, httpResponse);
                    }

                    private void onSubmitResponse(LzyResponse<VUserAccountPayinfo> response, Call call, Response httpResponse) {
                        dismissProgressHud();
                        // HTTP success alone is not enough: the body's code must be 0, and any
                        // other code keeps the dialog open and shows the server's message.
                        if (response.code == 0) {
                            RxBus.getInstance().send(new BindPaySuccessEvent(response.data));
                            finish();
                        } else {
                            ToastUtil.showToast(activity, response.message);
                        }
                    }
                });

    }

    /**
     * Checks run in a fixed order: empty phone, then phone format, then name and account. An empty
     * phone is therefore reported before any missing account detail.
     */
    private void sendVerifyCode(String telno) {
        String accountAlipay = etAccountAlipay.getText().toString().trim();
        String username = etUsername.getText().toString().trim();
        if (TextUtils.isEmpty(telno)) {
            ToastUtil.showToast(activity, "请输入手机号码");

        } else if (StringUtils.isPhoneNumber(telno)) {

            if (TextUtils.isEmpty(accountAlipay) || TextUtils.isEmpty(username)) {
                ToastUtil.showToast(BindAlipayDialog.this,"请完善账号信息");
                return;
            }

            // The request is sent only when startCountdown accepts, so a tap during a running
            // countdown sends nothing.
            if (startCountdown()) {
                OkHttpUtils.post("https://message.service.example/secret/sendPhoneAuthCode").tag(tag)
                        .params("phone", telno)

                        .execute(new CommonCallBack<LzyResponse<SimpleResponse>>() {
                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                // Stops the countdown early, so within a second the button shows
                                // its get-code label again and the user can retry.
                                countdownCancelled = true;
                                ToastUtil.showToast(activity,"获取验证码失败");
                            }

                            @Override
                            public void onSuccess(LzyResponse<SimpleResponse> response, Call call, Response httpResponse) {
                                onSendCodeResponse(response, call, httpResponse);
                            }

                            private void onSendCodeResponse(LzyResponse<SimpleResponse> response, Call call, Response httpResponse) {
                                // A non-zero code only shows the message; the countdown keeps
                                // running.
                                if (response.code != 0) {
                                    ToastUtil.showToast(activity, response.message);
                                }
                            }
                        });
            }


        } else {
            ToastUtil.showToast(activity,"请输入合法的手机号码");
        }
    }


    /**
     * Starts a countdown and returns true only when the button shows the get_code label, its idle
     * state. The label reads "60 S" at once and then, after each one-second sleep, shows i from
     * "59 S" down to "0 S" before the label is restored. That is about 60 seconds in all.
     */
    private boolean startCountdown() {
        boolean success = false;
        String verify = btnVrifyCode.getText().toString();
        if (verify.contentEquals(getString(R.string.get_code))) {
            // Cleared because an earlier error or onDestroy may have left it true, which would end
            // the new loop before its first tick.
            countdownCancelled = false;
            btnVrifyCode.setText("60 S");

            new Thread(new Runnable() {
                @Override
                public void run() {

                    // The flag is checked once per tick, so a cancel takes effect up to one second
                    // later.
                    for (int i = 59; i >= 0 && !countdownCancelled; i--) {
                        try {
                            Thread.sleep(1000);

                            final int finalI = i;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The view binding nulls this field when it is cleared, so
                                    // updates posted after that are skipped.
                                    if (btnVrifyCode != null) {
                                        btnVrifyCode.setText(finalI + " S");
                                    }
                                }
                            });

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    }

                    // Runs whether the loop ended by count, cancel or interrupt, so the button
                    // always becomes usable again.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (btnVrifyCode != null) {
                                btnVrifyCode.setText(getString(R.string.get_code));
                            }
                        }
                    });
                }
            }).start();

            success = true;
        }

        return success;
    }

    @RegisterBus
    public void onBindPaySuccessEvent(BindPaySuccessEvent event) {

    }


    @OnClick({R.id.btn_vrify_code, R.id.btn_cancel, R.id.btn_submit})
    public void onClick(View view) {
        // One handler serves the three bound buttons and tells them apart by view id.
        switch (view.getId()) {
            case R.id.btn_vrify_code:
                sendVerifyCode(etTelno.getText().toString().trim());
                break;

            case R.id.btn_cancel:
                finish();
                break;

            case R.id.btn_submit:
                submitAccount();
                break;
        }
    }

}
