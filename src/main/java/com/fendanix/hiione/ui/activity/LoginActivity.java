/*
 * Login screen where a user signs in with phone and password, or through WeChat or QQ by way of
 * the login manager. initListeners runs once from onCreate after binding. It sets focus handling,
 * bold text while a field holds content, and the two third-party buttons. Taps on the background,
 * login, register and back views all go through onClick. A password login posts the credentials;
 * on success it stores the user in the application, broadcasts LogInEvent on the bus and finishes,
 * and a failure shows a prompt dialog. Bus handlers close the screen once a user is logged in, and
 * pass third-party login events on to the base class.
 */
package com.fendanix.hiione.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fendanix.devlib.callback.LzyResponse;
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

import okhttp3.Call;
import okhttp3.Response;

public class LoginActivity extends BaseLogInActivity {
    @BindView(R.id.title_bar_back)
    Button titleBarBack;
    @BindView(R.id.phone_et)
    EditText phoneEt;
    @BindView(R.id.code_et)
    EditText codeEt;
    @BindView(R.id.loginTv)
    TextView loginTv;
    @BindView(R.id.registerTv)
    TextView registerTv;
    @BindView(R.id.wx_img)
    ImageView wxImg;
    @BindView(R.id.qq_img)
    ImageView qqImg;
    @BindView(R.id.root_rl)
    RelativeLayout rootRl;
    @BindView(R.id.title_bar_line)
    View titleBarLine;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        initListeners();
    }

    private void initListeners() {
        // Hides the title bar's divider line on this screen.
        titleBarLine.setVisibility(View.INVISIBLE);
        phoneEt.setOnFocusChangeListener(focusListener);
        codeEt.setOnFocusChangeListener(focusListener);
        codeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text is drawn fake-bold only while the field is non-empty; clearing it returns
                // the paint to normal weight.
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
                // Same rule as the password field, applied to the phone field.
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
                // When loginWeChat returns false the progress hud is closed at once; when it
                // returns true the hud is left showing.
                if (!LoginManager.getInstance().loginWeChat(activity)) {
                    dismissProgressHud();
                }
            }
        });
        qqImg.setOnClickListener(new NodoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showProgressHud("请稍后...");
                LoginManager.getInstance().loginQq(activity);
            }
        });
    }

    /**
     * A single handler serves four views; the binding debounces their taps before calling it.
     */
    @OnClick({R.id.root_rl, R.id.loginTv, R.id.registerTv, R.id.title_bar_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.root_rl:
                hideSoftInput();
                break;
            case R.id.loginTv:
                login();
                break;
            case R.id.registerTv:
                Intent intent = new Intent(this, RegisterActivity.class);
                // If RegisterActivity is already in the task, the activities above it are closed
                // instead of a second copy being stacked on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.title_bar_back:
                closeLogin();
                break;
        }
    }

    private void login() {
        // The input is trimmed so leading or trailing spaces don't count; if isPhoneValid returns
        // false the method ends with no request and no hud.
        String phone = phoneEt.getText().toString().trim();
        if (!isPhoneValid(phone)) {
            return;
        }
        showProgressHud(getString(R.string.submit_login));
        String code = codeEt.getText().toString().trim();
        // The hud is already showing at this point, so the empty-password branch has to dismiss it
        // again before it returns.
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(activity, "请输入密码");
            dismissProgressHud();
            return;
        }
        // The request is tagged with the activity's class name, so it can be found or cancelled by
        // that tag.
        OkHttpUtils.post("https://message.app.example/login_account")
                .tag(localClassName)
                .params("account", phone)
                .params("password", code)
                .execute(new CommonCallBack<LzyResponse<LoginUserModel>>() {
                    @Override
                    public void onSuccess(LzyResponse<LoginUserModel> result, Call call, Response response) {
                        onLoginResponse(result, call, response);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The base error handling runs first, then the hud is closed and the
                        // generic failure dialog is shown.
                        super.onError(call, response, e);
                        dismissProgressHud();
                        showPromptDialog("登录失败", R.drawable.err_icon);
                    }

                    // Maps the server's code: 0 logs in, 2 shows the server's own message, and any
                    // other value (for example 1) shows the generic failure text.
                    public void onLoginResponse(LzyResponse<LoginUserModel> lzyResponse, Call call, Response response) {
                        dismissProgressHud();
                        if (lzyResponse.code == 0) {
                            // The user is stored before the broadcast, so any handler of
                            // LogInEvent, OnLogInEvent among them, finds a non-null login user.
                            MyApplication.getInstance().setLoginUser(lzyResponse.data);
                            RxBus.getInstance().send(new LogInEvent());
                            finish();
                        } else if (lzyResponse.code == 2) {
                            showPromptDialog(lzyResponse.message, R.drawable.err_icon);
                        } else {
                            showPromptDialog("登录失败", R.drawable.err_icon);
                        }
                    }
                });
    }

    /**
     * Closes the screen only when a user is actually stored, so a LogInEvent with no login user
     * leaves it open.
     */
    @RegisterBus
    public void OnLogInEvent(LogInEvent event) {
        if (MyApplication.getInstance().getLoginUser() != null) {
            closeLogin();
        }
    }

    @Override
    @RegisterBus
    public void onQqLogInEvent(QqLogInEvent event) {
        super.onQqLogInEvent(event);
    }

    @Override
    @RegisterBus
    public void onWxchatLogInEvent(WxchatLogInEvent event) {
        super.onWxchatLogInEvent(event);
    }
    @Override
    @RegisterBus
    public void onThirdPlatformEvent(ThirdPlatformEvent event){
        super.onThirdPlatformEvent(event);
    }
}
