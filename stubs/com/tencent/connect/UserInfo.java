// Stand-in for the QQ SDK's UserInfo. There is no QQ server here, so getUserInfo reports an error
// (on the main thread, after the call returns); LoginManager then signs in with the openid alone.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final String detail = token.isSessionValid() ? "no QQ server in this build" : "not signed in to QQ";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-1, "QQ user info unavailable", detail));
            }
        });
    }
}
