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

/**
 * Receives WeChat SDK callbacks, posts the result on RxBus, shows a toast and closes itself.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        try {
            wxApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent matters because the login branch reads its auth extras from
        // getIntent().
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
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                // SDK error codes: 0 ok, -2 user cancel, -4 auth denied, -5 unsupported. Other
                // codes post no event and show no toast.
                switch (resp.errCode) {
                    case -5:
                        RxBus.getInstance().send(new ShareEvent(LoginType.WX, -5));
                        Toast.makeText(this, getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
                        break;
                    case -4:
                        RxBus.getInstance().send(new ShareEvent(LoginType.WX, -4));
                        Toast.makeText(this, getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
                        break;
                    case -2:
                        RxBus.getInstance().send(new ShareEvent(LoginType.WX, -2));
                        Toast.makeText(this, getString(R.string.share_cancle), Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        RxBus.getInstance().send(new ShareEvent(LoginType.WX, 0));
                        Toast.makeText(this, getString(R.string.share_ok), Toast.LENGTH_SHORT).show();
                        break;
                }
                // The activity closes whatever the error code.
                finish();
                break;
            case ConstantsAPI.COMMAND_SENDAUTH:
                switch (resp.errCode) {
                    case -5:
                        RxBus.getInstance().send(new WxchatLogInEvent(-5, null));
                        Toast.makeText(this, getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
                        break;
                    case -4:
                        RxBus.getInstance().send(new WxchatLogInEvent(-4, null));
                        Toast.makeText(this, getString(R.string.login_refuse), Toast.LENGTH_SHORT).show();
                        break;
                    case -2:
                        RxBus.getInstance().send(new WxchatLogInEvent(-2, null));
                        Toast.makeText(this, getString(R.string.login_cancle), Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        // The auth code is rebuilt from the current intent's extras, which is why
                        // onNewIntent calls setIntent first.
                        SendAuth.Resp response = new SendAuth.Resp(getIntent().getExtras());
                        // Success shows no toast here; the code goes only to subscribers.
                        RxBus.getInstance().send(new WxchatLogInEvent(0, response.code));
                        break;
                }
                finish();
                break;
            default:
                // Response types other than share and auth only close the activity.
                finish();
                break;
        }
    }
}
