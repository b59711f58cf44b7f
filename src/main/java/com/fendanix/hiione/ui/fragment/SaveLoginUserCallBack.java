/*
 * Network callback that, on success, stores the response's data object as the application's
 * current login user.
 */
package com.fendanix.hiione.ui.fragment;

import com.fendanix.devlib.callback.LzyResponse;
import com.fendanix.hiione.MyApplication;
import com.fendanix.hiione.ui.model.LoginUserModel;
import com.fendanix.hiione.ui.network.CommonCallBack;

import okhttp3.Call;
import okhttp3.Response;

class SaveLoginUserCallBack extends CommonCallBack {
  @Override
  public void onSuccess(Object result, Call call, Response response) {
    // Unchecked cast: a result that is not an LzyResponse throws ClassCastException here.
    saveUser((LzyResponse) result, call, response);
  }

  public void saveUser(LzyResponse<LoginUserModel> resultmodel, Call call, Response response) {
    MyApplication.getInstance().setLoginUser(resultmodel.data);
  }
}
