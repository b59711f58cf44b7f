/*
 * Loads the user's account info with a POST on creation and keeps it in payAccountInfo, from which
 * the balance and phone views are drawn. The withdraw row opens the cash-apply screen with that
 * info, or reloads it while it is still missing; the records row opens the withdrawal list. The
 * screen stays registered with RxBus for its lifetime: a withdrawal event replaces the info
 * directly, a bind event reloads it, and a new-message event updates the badge only for cash
 * messages.
 */
package com.fendanix.hiione.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fendanix.devlib.callback.LzyResponse;
import com.fendanix.devlib.okhttp.OkHttpUtils;
import com.fendanix.devlib.rxbus.RegisterBus;
import com.fendanix.devlib.rxbus.RxBus;
import com.fendanix.hiione.R;
import com.fendanix.hiione.ui.base.BaseActivity;
import com.fendanix.hiione.ui.enums.MsgType;
import com.fendanix.hiione.ui.event.BindPaySuccessEvent;
import com.fendanix.hiione.ui.event.MsgNewEvent;
import com.fendanix.hiione.ui.event.WithDrawCashEvent;
import com.fendanix.hiione.ui.model.PayAccountInfoModel;
import com.fendanix.hiione.ui.network.CommonCallBack;
import com.fendanix.hiione.utils.ToastUtil;

import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

/**
 * My cash: the balance, the phone of the bound account and the cash message badge; leads to
 * withdrawing and to the withdrawal records.
 */
public class MyCashInActivity extends BaseActivity {

    Button titleBarBack;
    TextView titleBarTitle;
    TextView moneyValueTxt;
    TextView myTelphoneTxt;
    RelativeLayout withDrawLayout;
    RelativeLayout drawRecordLayout;
    TextView msgTv;
    /**
     * Null until the first successful load or a withdrawal event carrying info; the withdraw row
     * checks it before opening the next screen.
     */
    private PayAccountInfoModel payAccountInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cash_in);
        ButterKnife.bind(this);
        applyEnterTransition();
        titleBarTitle.setText(getString(R.string.my_cash));
        // The badge starts from the count passed in the intent, 0 when absent, which hides it.
        showMsgNum(getIntent().getIntExtra("extra_new_msgnum_key", 0));
        // Registered before the load so events sent while it runs are not missed; onDestroy
        // unregisters so the bus's list stops holding this activity.
        RxBus.getInstance().register(this);
        loadAccountInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getInstance().unRegister(this);
    }

    private void loadAccountInfo() {
        // The HUD stays up until one of the two callbacks dismisses it.
        showProgressHud("正在加载，请稍后...");
        OkHttpUtils.post("https://message.service.example/secret/findUserAccountInfo")
                .tag(localClassName)
                .execute(new CommonCallBack<LzyResponse<PayAccountInfoModel>>() {
                    @Override
                    public void onSuccess(LzyResponse<PayAccountInfoModel> response, Call call, Response rawResponse) {
                        dismissProgressHud();
                        // A reply with code 0 but no data is handled like an error code and shows
                        // the server message.
                        if (response.code == 0 && response.data != null) {
                            payAccountInfo = response.data;
                            showAccountInfo();
                        } else {
                            ToastUtil.showToast(activity, response.message);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // super runs the base callback's error handling before the HUD is closed
                        // and the failure toast shown.
                        super.onError(call, response, e);
                        dismissProgressHud();
                        ToastUtil.showToast(activity, getString(R.string.request_fail_tint));
                    }
                });
    }

    private void showAccountInfo() {
        // Locale.US keeps a dot as the decimal separator; for example 12.5 shows as 12.50.
        moneyValueTxt.setText(String.format(Locale.US, "%.2f", payAccountInfo.getTotalAmount()));
        // the phone of the first bound Alipay account, if any
        if (payAccountInfo.getvPayinfoList() != null && payAccountInfo.getvPayinfoList().size() > 0) {
            myTelphoneTxt.setText(payAccountInfo.getvPayinfoList().get(0).getPhone());
        }
    }

    private void showMsgNum(int num) {
        msgTv.setText(String.valueOf(num));
        // GONE rather than INVISIBLE, so a zero count takes no layout space.
        msgTv.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back:
                finishWithTransition();
                break;
            case R.id.with_draw_layout:
                // A failed load leaves this null, so tapping withdraw retries the load instead of
                // opening a screen without data.
                if (payAccountInfo == null) {
                    loadAccountInfo();
                } else {
                    Bundle extras = new Bundle();
                    // putParcelable requires PayAccountInfoModel to be Parcelable.
                    extras.putParcelable("extra_cash_data_key", payAccountInfo);
                    openActivity(CashApplyActivity.class, extras);
                }
                break;
            case R.id.draw_record_layout:
                openActivity(CashGetListActivity.class);
                break;
        }
    }

    @RegisterBus
    public void onWithDrawCashEvent(WithDrawCashEvent event) {
        // An event without account info leaves the shown values unchanged.
        if (event.accountInfo != null) {
            payAccountInfo = event.accountInfo;
            showAccountInfo();
        }
    }

    @RegisterBus
    public void onBindPaySuccessEvent(BindPaySuccessEvent event) {
        // Fetches the info again from the server, showing the HUD again, instead of patching the
        // local copy.
        loadAccountInfo();
    }

    @RegisterBus
    public void onMsgNewEvent(MsgNewEvent event) {
        // Events for any other message type leave the badge unchanged.
        if (event.msgType == MsgType.cashMsg.getValue()) {
            showMsgNum((int) event.msgNum);
        }
    }
}
