// Stand-in for the QQ SDK's Tencent entry point. There is no QQ app or QQ server here:
// login reports an error to its listener. handleResultData reads the result that the QQ login
// screen would hand back in onActivityResult (request code 11101):
//   extra "key_response" (String, JSON such as {"ret":0,"openid":…,"access_token":…,"expires_in":…})
//       → onComplete(JSONObject); text that is not JSON → onError (code -4);
//   extra "key_error_code" (int) with "key_error_msg" (String) → onError;
//   a null intent, or one with neither → onCancel (the user backed out).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final String KEY_RESPONSE = "key_response";
    public static final String KEY_ERROR_CODE = "key_error_code";
    public static final String KEY_ERROR_MSG = "key_error_msg";

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** No QQ app to open: the listener gets an error on the main thread, after the call returns. */
    public void login(Activity activity, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-1, "QQ is not available", "no QQ app or QQ server in this build"));
            }
        });
    }

    public void logout(Context context) {
        token.setOpenId(null);
        token.setAccessToken(null, "0");
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return token;
    }

    public static void handleResultData(Intent data, IUiListener listener) {
        if (data != null && data.hasExtra(KEY_RESPONSE)) {
            String response = data.getStringExtra(KEY_RESPONSE);
            try {
                listener.onComplete(new JSONObject(response));
            } catch (JSONException | NullPointerException e) {
                listener.onError(new UiError(-4, "unreadable QQ response", response));
            }
        } else if (data != null && data.hasExtra(KEY_ERROR_CODE)) {
            listener.onError(new UiError(data.getIntExtra(KEY_ERROR_CODE, -1), data.getStringExtra(KEY_ERROR_MSG), null));
        } else {
            listener.onCancel();
        }
    }
}
