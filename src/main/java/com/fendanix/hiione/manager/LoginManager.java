/*
 * Runs third-party sign-in through the WeChat and QQ SDKs and reports each outcome as an event on
 * RxBus rather than as a return value. A WeChat login starts with loginWeChat; the authorization
 * code that comes back is then passed to fetchWeChatUser, which exchanges it for a token and then
 * fetches the profile. A QQ login starts with loginQq, which posts a QqLogInEvent, and fetchQqUser
 * then posts a ThirdPlatformEvent carrying the profile. Login state itself lives in MyApplication,
 * which isLoggedIn reads and logout clears.
 */
package com.fendanix.hiione.manager;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.fendanix.devlib.okhttp.OkHttpUtils;
import com.fendanix.devlib.rxbus.RxBus;
import com.fendanix.hiione.MyApplication;
import com.fendanix.hiione.ui.enums.LoginType;
import com.fendanix.hiione.ui.enums.PlatFormType;
import com.fendanix.hiione.ui.event.QqLogInEvent;
import com.fendanix.hiione.ui.event.ThirdPlatformEvent;
import com.fendanix.hiione.ui.listener.LoginListener;
import com.fendanix.hiione.ui.model.ThirdUserInfo;
import com.fendanix.hiione.utils.GsonUtils;
import com.fendanix.hiione.utils.Log;
import com.fendanix.hiione.utils.ToastUtil;
import com.fendanix.hiione.utils.encrpt.Base64Utils;
import com.fendanix.hiione.utils.encrpt.RsaUtils;
import com.fendanix.hiione.utils.encrpt.StringCodec;
import com.fendanix.hiione.utils.umeng.UmengUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.PublicKey;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆管理类
 * <pre>
 *     wx。
 *    qq。
 * </pre>
 */
public class LoginManager {

    /**
     * getInstance creates this on its first call, without synchronization.
     */
    private static LoginManager instance;

    private IWXAPI wxApi;
    private LoginListener listener;

    private Tencent tencent;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Shows a toast and returns false when WeChat is not installed. Otherwise true means only that
     * the auth request was sent; the result arrives asynchronously.
     */
    public boolean loginWeChat(Context context) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        }
        if (!wxApi.isWXAppInstalled()) {
            ToastUtil.showToast(context, "您还没有安装微信哦 !");
            return false;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        wxApi.sendReq(req);
        return true;
    }

    public boolean isLoggedIn() {
        return MyApplication.getInstance().getLoginUser() != null;
    }

    public Tencent getTencent() {
        if (tencent == null) {
            // Built with the application context rather than a caller's context, so the cached
            // instance holds no Activity.
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", MyApplication.getAppContext());
        }
        return tencent;
    }

    public void loginQq(Context context) {
        final Tencent tencent = getTencent();
        // Logging out first clears any stored session, so isSessionValid is normally false and the
        // login screen opens each time; the else branch reports to the listener only if a session
        // survives.
        tencent.logout(context);
        if (!tencent.isSessionValid()) {
            // The context must be an Activity, or this cast throws ClassCastException.
            tencent.login((Activity) context, "all", new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    // The raw SDK response object is forwarded in the event without parsing.
                    RxBus.getInstance().send(new QqLogInEvent(PlatFormType.qq_getuser_ok, o));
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
        } else {
            if (listener != null)
                listener.onLoginResult("isSessionValid false");
        }
    }

    /**
     * Calls execute() and waits for each response in turn. Every return shown sends one
     * ThirdPlatformEvent, either wx_getuser_ok or wx_fail.
     */
    public void fetchWeChatUser(String code) {
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID" +
                "&secret=YOUR_WECHAT_APP_SECRET&code=" + code + "&grant_type=authorization_code";
        try {
            Response response = OkHttpUtils.get(url).execute();
            // A non-200 status closes the response and reports wx_fail immediately.
            if (response.code() != HttpURLConnection.HTTP_OK) {
                response.close();
                RxBus.getInstance().send(new ThirdPlatformEvent(PlatFormType.wx_fail, null));
                return;
            }
            // The body can be read only once. An empty body parses to null and an error body has no
            // token; both fall through to wx_fail below.
            ThirdUserInfo thirdUserInfo = GsonUtils.fromJson(response.body().string(), ThirdUserInfo.class);
            if (thirdUserInfo != null) {
                thirdUserInfo.setType(LoginType.WX);
            }
            response.close();
            if (thirdUserInfo != null && thirdUserInfo.getAccess_token() != null) {
                // The second request uses the access token and openid taken from the first
                // response.
                response = OkHttpUtils.get("https://api.weixin.qq.com/sns/userinfo?access_token="
                        + thirdUserInfo.getAccess_token() + "&openid=" + thirdUserInfo.getOpenid()).execute();
                // A failed profile request still sends wx_getuser_ok, only without nickname and
                // avatar; optString returns empty strings for missing keys.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    thirdUserInfo.setNickname(jsonObject.optString("nickname"));
                    thirdUserInfo.setHeadimgurl(jsonObject.optString("headimgurl"));
                }
                response.close();
                RxBus.getInstance().send(new ThirdPlatformEvent(PlatFormType.wx_getuser_ok, thirdUserInfo));
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This is reached after an IOException or JSONException, or when the token response parsed
        // to null or carried no token (WeChat's error body).
        RxBus.getInstance().send(new ThirdPlatformEvent(PlatFormType.wx_fail, null));
    }

    /**
     * Makes no blocking call here; the SDK calls back later. The result already holds the openId
     * and type, so the fail events carry them too.
     */
    public void fetchQqUser(Context context, String openId) {
        final ThirdUserInfo result = new ThirdUserInfo();
        result.setOpenid(openId);
        result.setType(LoginType.QQ);
        UserInfo info = new UserInfo(context, getTencent().getQQToken());
        info.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object o) {
                Log.log("devlog","o:"+o.toString());
                // Casts the callback object to JSONObject, so any other object type throws
                // ClassCastException here.
                JSONObject json = (JSONObject) o;
                try {
                    // Nickname and avatar are copied only when ret is 0. Any other value, or a
                    // missing key caught below, still sends qq_getuser_ok without them.
                    if (json.getInt("ret") == 0) {
                        result.setNickname(json.getString("nickname"));
                        result.setHeadimgurl(json.getString("figureurl_qq_2"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RxBus.getInstance().send(new ThirdPlatformEvent(PlatFormType.qq_getuser_ok, result));
            }

            @Override
            public void onError(UiError uiError) {
                RxBus.getInstance().send(new ThirdPlatformEvent(PlatFormType.qq_getuser_fail, result));
            }

            @Override
            public void onCancel() {
                RxBus.getInstance().send(new ThirdPlatformEvent(PlatFormType.qq_getuser_fail, result));
            }
        });
    }

    public void logout() {
        // Clearing the user in MyApplication also deletes its cached entry; neither SDK is signed
        // out here.
        UmengUtils.onPause();
        MyApplication.getInstance().setLoginUser(null);
    }
    //加密密码
    public String encryptPassword(String password) {
        String psw;
        try {
            PublicKey key = RsaUtils.loadPublicKey(MyApplication.getAppContext().getResources().getAssets().open("rsa_public_key.pem"));
            // Appends a fixed suffix to the password, RSA-encrypts the bytes with the key read
            // from assets, then Base64-encodes the ciphertext; getBytes uses the platform default
            // charset.
            psw = Base64Utils.encode(StringCodec.encryptRsa((password + "#O1X.HiiOne==").getBytes(), key));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing asset or a bad key, yields null, so callers must
            // check for null.
            psw = null;
        }
        return psw;
    }
}
