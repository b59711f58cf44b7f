/*
 * Receives the callback intents of the WeChat open SDK and passes them to wxApi, which calls onReq
 * or onResp on this activity. onCreate handles the launching intent and onNewIntent handles a
 * later one. onResp turns share and login results into RxBus events, shows a toast for most codes,
 * and closes the activity for every response type.
 */
package com.fendanix.hiione.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fendanix.devlib.rxbus.RxBus;
import com.fendanix.hiione.R;
import com.fendanix.hiione.ui.enums.LoginType;
import com.fendanix.hiione.ui.event.ShareEvent;
import com.fendanix.hiione.ui.event.WxchatLogInEvent;
import com.fendanix.hiione.utils.Log;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // If handling the launching intent throws, the exception is printed and nothing in this
        // method closes the activity.
        try {
            wxApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent matters because the successful login branch builds
        // SendAuth.Resp from getIntent().getExtras(); without this step it would read the first
        // intent's extras.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.log("dev", "resp.getType():" + resp.getType());
        switch (resp.getType()) {
            // Share results: each handled code posts a ShareEvent tagged WX carrying that same
            // code, and the unsupported and denied codes share one failure toast.
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                // Other codes post no event and show no toast.
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_UNSUPPORT:
                        RxBus.getInstance().send(new ShareEvent(LoginType.WX, BaseResp.ErrCode.ERR_UNSUPPORT));
                        Toast.makeText(this, getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        RxBus.getInstance().send(new ShareEvent(LoginType.WX, BaseResp.ErrCode.ERR_AUTH_DENIED));
                        Toast.makeText(this, getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        RxBus.getInstance().send(new ShareEvent(LoginType.WX, BaseResp.ErrCode.ERR_USER_CANCEL));
                        Toast.makeText(this, getString(R.string.share_cancle), Toast.LENGTH_SHORT).show();
                        break;
                    case BaseResp.ErrCode.ERR_OK:
                        RxBus.getInstance().send(new ShareEvent(LoginType.WX, BaseResp.ErrCode.ERR_OK));
                        Toast.makeText(this, getString(R.string.share_ok), Toast.LENGTH_SHORT).show();
                        break;
                }
                finish();
                break;
            // Login results: the failure codes post a WxchatLogInEvent with a null auth code, so
            // subscribers must check the error code before using the code.
            case ConstantsAPI.COMMAND_SENDAUTH:
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_UNSUPPORT:
                        RxBus.getInstance().send(new WxchatLogInEvent(BaseResp.ErrCode.ERR_UNSUPPORT, null));
                        Toast.makeText(this, getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        RxBus.getInstance().send(new WxchatLogInEvent(BaseResp.ErrCode.ERR_AUTH_DENIED, null));
                        Toast.makeText(this, getString(R.string.login_refuse), Toast.LENGTH_SHORT).show();
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        RxBus.getInstance().send(new WxchatLogInEvent(BaseResp.ErrCode.ERR_USER_CANCEL, null));
                        Toast.makeText(this, getString(R.string.login_cancle), Toast.LENGTH_SHORT).show();
                        break;
                    case BaseResp.ErrCode.ERR_OK:
                        // The only branch without a toast; it parses the current intent's extras
                        // to get the auth code handed to subscribers.
                        SendAuth.Resp response = new SendAuth.Resp(getIntent().getExtras());
                        RxBus.getInstance().send(new WxchatLogInEvent(BaseResp.ErrCode.ERR_OK, response.code));
                        break;
                }
                finish();
                break;
            // Any other response type closes the activity without posting an event.
            default:
                finish();
                break;
        }
    }
}
