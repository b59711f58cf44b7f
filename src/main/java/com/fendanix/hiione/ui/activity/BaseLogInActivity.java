/*
 * Base login screen that checks phone input, turns QQ and WeChat authorization results into a
 * third-party user profile, and trades that profile with the server for a logged-in user. A QQ
 * activity result is re-sent as a QqLogInEvent over RxBus, and onQqLogInEvent stores the openid
 * and token on LoginManager's Tencent instance before asking it to fetch the QQ user. A WeChat
 * result arriving as WxchatLogInEvent starts a user fetch on a new thread. A profile that comes
 * back in a ThirdPlatformEvent goes to loginWithThird; on success it stores the user, broadcasts
 * LogInEvent and closes the screen.
 */
package com.fendanix.hiione.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.fendanix.devlib.callback.LzyResponse;
import com.fendanix.devlib.okhttp.OkHttpUtils;
import com.fendanix.devlib.rxbus.RxBus;
import com.fendanix.hiione.MyApplication;
import com.fendanix.hiione.R;
import com.fendanix.hiione.manager.LoginManager;
import com.fendanix.hiione.ui.base.BaseActivity;
import com.fendanix.hiione.ui.enums.PlatFormType;
import com.fendanix.hiione.ui.event.LogInEvent;
import com.fendanix.hiione.ui.event.QqLogInEvent;
import com.fendanix.hiione.ui.event.ThirdPlatformEvent;
import com.fendanix.hiione.ui.event.WxchatLogInEvent;
import com.fendanix.hiione.ui.model.LoginUserModel;
import com.fendanix.hiione.ui.model.ThirdUserInfo;
import com.fendanix.hiione.ui.network.CommonCallBack;
import com.fendanix.hiione.utils.Log;
import com.fendanix.hiione.utils.StringUtils;
import com.fendanix.hiione.utils.ToastUtil;
import com.fendanix.hiione.utils.umeng.UmengUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseLogInActivity extends BaseActivity {
    /**
     * Shared focus listener that enlarges the focused field's text and opens the keyboard; it
     * casts the view to EditText, so attach it only to EditText views or a ClassCastException
     * follows.
     */
    protected View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            EditText editText = (EditText) view;
            if (hasFocus) {
                // getDimension already returns pixels scaled for the device, so the size is set in
                // COMPLEX_UNIT_PX to avoid scaling it a second time.
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_font_26f));
                showSoftInput();
            } else {
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_font_24f));
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so bus events stop reaching the activity
        // once it is destroyed.
        RxBus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getInstance().unRegister(this);
    }

    /**
     * Returns true only for a non-empty string that StringUtils accepts as a phone number; null or
     * empty input and a malformed number each show their own toast and return false.
     */
    protected boolean isPhoneValid(String telephone) {
        boolean isValid = false;
        if (TextUtils.isEmpty(telephone)) {
            ToastUtil.showToast(activity, "请输入手机号码");
        } else if (StringUtils.isPhoneNumber(telephone)) {
            isValid = true;
        } else {
            ToastUtil.showToast(activity, "请输入合法的手机号码");
        }

        return isValid;
    }


    /**
     * Maps the platform to the server's numeric login type (QQ to 1, WX to 2, any other type to
     * 3). It then posts the openid, a signature that LoginManager.encryptPassword makes from that
     * openid, the push registration id, the nickname and the avatar URL.
     */
    protected void loginWithThird(final ThirdUserInfo userInfo) {
        int loginType = 0;
        switch (userInfo.getType()) {
            case QQ:
                loginType = 1;
                break;

            case WX:
                loginType = 2;
                break;

            default:
                loginType = 3;
                break;
        }

        // Both onError and onSuccess dismiss this HUD, so it is closed whichever way the request
        // ends.
        showProgressHud(getString(R.string.submit_login));
        OkHttpUtils.post("https://message.service.example/login_third")
                .tag(localClassName)
                .params("sign", LoginManager.getInstance().encryptPassword(userInfo.getOpenid()))
                .params("openId", userInfo.getOpenid())
                .params("regId", MiPushClient.getRegId(MyApplication.getAppContext()))
                .params("nickName", userInfo.getNickname())
                .params("portraitPath", userInfo.getHeadimgurl())
                .params("loginType", String.valueOf(loginType))

                .execute(new CommonCallBack<LzyResponse<LoginUserModel>>() {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        dismissProgressHud();
                        showPromptDialog("登录失败", R.drawable.err_icon);
                    }

                    @Override
                    public void onSuccess(LzyResponse<LoginUserModel> response, Call call, Response httpResponse) {
                        dismissProgressHud();
                        if (response.data != null) {
                            UmengUtils.onProfileSignIn(userInfo.getType(), response.data.getOpenId());
                        }
                        MyApplication.getInstance().setLoginUser(response.data);
                        RxBus.getInstance().send(new LogInEvent());
                        finish();
                    }
                });
    }

    @Override
    protected void onProgressHudDismissed() {
        super.onProgressHudDismissed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // request code of the QQ login
        if (requestCode == 11101) {
            LoginManager.getInstance().getTencent();
            // Each outcome of the QQ SDK result becomes a QqLogInEvent marked ok, error or cancel,
            // so the real handling happens in onQqLogInEvent rather than inside this listener.
            Tencent.handleResultData(data, new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    RxBus.getInstance().send(new QqLogInEvent(PlatFormType.qq_auth_ok, response));
                }

                @Override
                public void onError(UiError uiError) {
                    RxBus.getInstance().send(new QqLogInEvent(PlatFormType.qq_auth_error, null));
                }

                @Override
                public void onCancel() {
                    RxBus.getInstance().send(new QqLogInEvent(PlatFormType.qq_auth_cancle, null));
                }
            });
        }

    }

    /**
     * Handles the QQ authorization outcome; a null event is ignored and leaves the HUD showing.
     */
    public void onQqLogInEvent(QqLogInEvent event) {
        if (event != null) {
            dismissProgressHud();
            switch (event.platform) {
                case qq_auth_ok:
                    if (event.data == null) {
                        ToastUtil.showToast(activity, "登录失败");
                        return;
                    }
                    Log.log(localClassName, "onComplete:" + event.data.toString());

                    // The ok payload is read as a JSONObject. With "ret" equal to 0, openid,
                    // access_token and expires_in are set on the Tencent instance, fetchQqUser is
                    // called and the method returns. A non-zero ret, or a missing key that throws
                    // JSONException, falls through to the failure toast.
                    JSONObject response = (JSONObject) event.data;
                    int ret = 0;
                    try {
                        ret = response.getInt("ret");
                        if (ret == 0) {
                            String openID = response.getString("openid");
                            String accessToken = response.getString("access_token");
                            String expires = response.getString("expires_in");
                            LoginManager.getInstance().getTencent().setOpenId(openID);
                            LoginManager.getInstance().getTencent().setAccessToken(accessToken, expires);

                            LoginManager.getInstance().fetchQqUser(activity, openID);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    ToastUtil.showToast(activity, "登录失败");
                    break;

                case qq_auth_error:
                    ToastUtil.showToast(activity, "登录失败");
                    break;

                case qq_auth_cancle:
                    ToastUtil.showToast(activity, "取消登录");
                    break;


                default:
                    break;
            }
        }

    }


    /**
     * Only a successful WeChat response with a non-null code starts the user fetch, which runs on
     * a new thread off the main thread; any other result just dismisses the HUD.
     */
    public void onWxchatLogInEvent(final WxchatLogInEvent event) {
        if (event.errCode == BaseResp.ErrCode.ERR_OK && event.code != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LoginManager.getInstance().fetchWeChatUser(event.code);
                }
            }).start();
        } else {
            dismissProgressHud();
        }
    }


    /**
     * In the ok and the fail cases for both QQ and WX, an attached userInfo leads to login and a
     * missing one to the failure toast. Platform values not listed only dismiss the HUD.
     */
    public void onThirdPlatformEvent(ThirdPlatformEvent event) {
        dismissProgressHud();

        switch (event.platform) {
            case qq_getuser_ok:
            case qq_getuser_fail:
            case wx_getuser_ok:
            case wx_getuser_fail:
                if (event.userInfo != null) {
                    loginWithThird(event.userInfo);
                } else {
                    ToastUtil.showToast(activity, "登录失败");
                }
                break;

            case wx_fail:
                ToastUtil.showToast(activity, "登录失败");
                break;
        }

    }


    /**
     * Hides the soft keyboard before finishing, so it closes along with the screen.
     */
    public void closeLogin() {
        hideSoftInput();
        finish();
    }
}
