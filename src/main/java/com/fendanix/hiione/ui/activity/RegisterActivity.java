/*
 * Drives a phone-number sign-up screen. Four text fields turn bold while they hold text. One
 * button requests an SMS code and starts a 60-second label countdown on a background thread. The
 * register button posts phone, code, password, nickname and push registration id to the server. A
 * successful registration stores the returned user on MyApplication and sends LogInEvent over
 * RxBus, and a @RegisterBus handler for that event closes the login flow once a user is set. The
 * WeChat and QQ icons start login through LoginManager, and the shared volatile countdownCancelled
 * flag links the counting thread, the send-code error callback and onDestroy.
 */
package com.fendanix.hiione.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fendanix.devlib.callback.LzyResponse;
import com.fendanix.devlib.callback.SimpleResponse;
import com.fendanix.devlib.okhttp.OkHttpUtils;
import com.fendanix.devlib.rxbus.RegisterBus;
import com.fendanix.devlib.rxbus.RxBus;
import com.fendanix.hiione.MyApplication;
import com.fendanix.hiione.R;
import com.fendanix.hiione.manager.LoginManager;
import com.fendanix.hiione.ui.event.LogInEvent;
import com.fendanix.hiione.ui.event.QqLogInEvent;
import com.fendanix.hiione.ui.event.ThirdPlatformEvent;
import com.fendanix.hiione.ui.event.WxchatLogInEvent;
import com.fendanix.hiione.ui.listener.NodoubleClickListener;
import com.fendanix.hiione.ui.model.LoginUserModel;
import com.fendanix.hiione.ui.network.CommonCallBack;
import com.fendanix.hiione.utils.ToastUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import okhttp3.Call;
import okhttp3.Response;

public class RegisterActivity extends BaseLogInActivity {

    @BindView(R.id.nickEt)
    EditText nickEt;
    @BindView(R.id.passEt)
    EditText passEt;
    @BindView(R.id.phone_et)
    EditText phoneEt;
    @BindView(R.id.code_et)
    EditText codeEt;
    @BindView(R.id.getTv)
    TextView getTv;
    @BindView(R.id.registerTv)
    TextView registerTv;
    @BindView(R.id.loginTv)
    TextView loginTv;
    @BindView(R.id.wx_img)
    ImageView wxImg;
    @BindView(R.id.qq_img)
    ImageView qqImg;
    @BindView(R.id.root_rl)
    RelativeLayout rootRl;
    @BindView(R.id.title_bar_line)
    View titleBarLine;
    /**
     * When true, the counting thread stops at its next loop check. It is volatile because
     * onDestroy and the send-code error callback write it while the counting thread reads it.
     * startCountdown resets it to false before starting a new thread.
     */
    private volatile boolean countdownCancelled = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind looks up the views, and binding must
        // come before initViews, which dereferences the bound fields.
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        titleBarLine.setVisibility(View.INVISIBLE);
        // All four inputs share one focus listener.
        nickEt.setOnFocusChangeListener(focusListener);
        passEt.setOnFocusChangeListener(focusListener);
        codeEt.setOnFocusChangeListener(focusListener);
        phoneEt.setOnFocusChangeListener(focusListener);
        nickEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each watcher draws its field's text in fake bold while it holds at least one
                // character and returns to normal weight when emptied. For example, deleting the
                // last digit of the phone number switches phoneEt back.
                if (s != null && s.length() > 0) {
                    nickEt.getPaint().setFakeBoldText(true);
                } else {
                    nickEt.getPaint().setFakeBoldText(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        passEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    passEt.getPaint().setFakeBoldText(true);
                } else {
                    passEt.getPaint().setFakeBoldText(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        codeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    codeEt.getPaint().setFakeBoldText(true);
                } else {
                    codeEt.getPaint().setFakeBoldText(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    phoneEt.getPaint().setFakeBoldText(true);
                } else {
                    phoneEt.getPaint().setFakeBoldText(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        wxImg.setOnClickListener(new NodoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showProgressHud("请稍后...");
                // loginWeChat returning false means the WeChat login did not start, so the
                // progress overlay is dismissed at once; on true it stays shown.
                if (!LoginManager.getInstance().loginWeChat(activity)) {
                    dismissProgressHud();
                }
            }
        });
        qqImg.setOnClickListener(new NodoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The result of the QQ call is not checked, so the overlay is not dismissed on
                // this path.
                showProgressHud("请稍后...");
                LoginManager.getInstance().loginQq(activity);
            }
        });
    }

    @OnClick({R.id.root_rl, R.id.getTv, R.id.loginTv, R.id.registerTv, R.id.title_bar_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root_rl:
                // Tapping the background hides the soft keyboard.
                hideSoftInput();
                break;
            case R.id.getTv:
                sendPhoneCode(phoneEt.getText().toString().trim());
                break;
            case R.id.loginTv:
                Intent intent = new Intent(this, LoginActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing LoginActivity in this task to the
                // front and finishes the activities above it, this one included, instead of
                // stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.registerTv:
                submitRegister();
                break;
            case R.id.title_bar_back:
                closeLogin();
                break;
        }
    }

    /**
     * Checks the input, then posts the registration. The phone must pass isPhoneValid, and the
     * code and password must be non-empty after trimming; the nickname is optional and is sent
     * even when empty. Each failed check returns before the progress overlay is shown, so nothing
     * needs dismissing.
     */
    private void submitRegister() {
        final String phone = phoneEt.getText().toString().trim();
        if (!isPhoneValid(phone)) {
            return;
        }
        final String phoneCode = codeEt.getText().toString().trim();
        final String password = passEt.getText().toString().trim();
        final String showName = nickEt.getText().toString().trim();
        if (TextUtils.isEmpty(phoneCode)) {
            ToastUtil.showToast(activity, "请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(activity, "请输入初始密码");
            return;
        }
        showProgressHud("正在提交，请稍后...");
        // Every field is sent trimmed, so a password typed with leading or trailing spaces is
        // registered without them.
        OkHttpUtils.post("https://api.example/register_account")
                .tag(localClassName)
                .params("phone", phone)
                .params("password", password)
                .params("showName", showName)
                .params("phoneCode", phoneCode)
                .params("regId", MiPushClient.getRegId(MyApplication.getAppContext()))
                .execute(new CommonCallBack<LzyResponse<LoginUserModel>>() {
                    @Override
                    public void onSuccess(LzyResponse<LoginUserModel> result, Call call, Response response) {
                        onRegisterResponse(result, call, response);
                    }

                    // The overlay is dismissed first. Code 0 means success: the returned user
                    // becomes the app's login user before LogInEvent is sent, so a handler that
                    // checks getLoginUser, such as OnLogInEvent, finds it set; then this screen
                    // finishes. Code 2 shows the server's message in an error dialog, and any
                    // other code shows a generic failure toast.
                    public void onRegisterResponse(LzyResponse<LoginUserModel> response, Call call, okhttp3.Response rawResponse) {
                        dismissProgressHud();
                        if (response.code == 0) {
                            MyApplication.getInstance().setLoginUser(response.data);
                            RxBus.getInstance().send(new LogInEvent());
                            finish();
                        } else if (response.code == 2) {
                            showPromptDialog(response.message, R.drawable.err_icon);
                        } else {
                            ToastUtil.showToast(activity, "注册失败");
                        }
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response rawResponse, Exception exception) {
                        // Transport or parse failures dismiss the overlay and show the same
                        // generic failure toast as unknown codes.
                        super.onError(call, rawResponse, exception);
                        dismissProgressHud();
                        ToastUtil.showToast(activity, "注册失败");
                    }
                });
    }

    /**
     * Requests an SMS code only when the phone is valid and startCountdown succeeds.
     * startCountdown refuses while a countdown is running, so repeated taps during the 60 seconds
     * send nothing.
     */
    private void sendPhoneCode(String phone) {
        if (!isPhoneValid(phone)) {
            return;
        }
        if (!startCountdown()) {
            return;
        }
        OkHttpUtils.post("https://api.example/sendRegisterPhoneAuthCode")
                .tag(localClassName)
                .params("phone", phone)
                .execute(new CommonCallBack() {
                    @Override
                    public void onSuccess(Object o, Call call, Response response) {
                        onSendCodeResponse((LzyResponse) o, call, response);
                    }

                    public void onSendCodeResponse(LzyResponse<SimpleResponse> response, Call call, okhttp3.Response rawResponse) {
                        // A non-zero code shows the server's message but leaves the countdown
                        // running; only a request error stops it early.
                        if (response.code != 0) {
                            ToastUtil.showToast(activity, response.message);
                        }
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response rawResponse, Exception exception) {
                        super.onError(call, rawResponse, exception);
                        // Setting the flag ends the counting thread at its next check, and the
                        // thread then restores the button label so the user can try again.
                        countdownCancelled = true;
                        ToastUtil.showToast(activity, "获取验证码失败");
                    }
                });
    }

    /**
     * 验证码获取倒计时
     *
     * @return 是否开启倒计时
     */
    private boolean startCountdown() {
        // Starts only when the phone is valid and the label still equals the get_phone_code
        // string, which means no countdown is running, since the label holds "N S" during one. The
        // label shows "60 S" at once. The thread then sleeps one second before each update from 59
        // down to 0, about 60 seconds in all, and afterwards restores the original label.
        if (isPhoneValid(phoneEt.getText().toString().trim()) && getTv.getText().toString().contentEquals(activity.getString(R.string.get_phone_code))) {
            countdownCancelled = false;
            getTv.setText("60 S");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The flag is checked before each sleep, so a cancellation takes effect within
                    // about a second; one more label update may still be posted after it.
                    for (int i = 59; i >= 0 && !countdownCancelled; i--) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                        // The loop value is copied into a final local for the UI runnable.
                        // runOnUiThread is needed because views may only be changed on the main
                        // thread.
                        final int finalI = i;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Skips the update if the field has been cleared to null, as
                                // RegisterActivity_ViewBinding.unbind does.
                                if (getTv != null) {
                                    getTv.setText(finalI + " S");
                                }
                            }
                        });
                    }
                    // Marks the countdown finished however the loop ended. After "0 S" is posted
                    // the reset follows immediately, and restoring the get_phone_code text is what
                    // lets startCountdown accept the next tap.
                    countdownCancelled = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getTv != null) {
                                getTv.setText(activity.getString(R.string.get_phone_code));
                            }
                        }
                    });
                }
            }).start();
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells a running counting thread to stop so it stops posting label updates for a
        // destroyed screen.
        countdownCancelled = true;
    }

    @RegisterBus
    @Override
    public void onWxchatLogInEvent(WxchatLogInEvent event) {
        super.onWxchatLogInEvent(event);
    }


    @RegisterBus
    @Override
    public void onQqLogInEvent(QqLogInEvent event) {
        super.onQqLogInEvent(event);
    }

    @RegisterBus
    @Override
    public void onThirdPlatformEvent(ThirdPlatformEvent event) {
        super.onThirdPlatformEvent(event);
    }

    /**
     * Receives LogInEvent from the bus, including the one submitRegister sends, and closes the
     * login flow only when a login user is actually set.
     */
    @RegisterBus
    public void OnLogInEvent(LogInEvent event) {
        if (MyApplication.getInstance().getLoginUser() != null) {
            closeLogin();
        }
    }
}
