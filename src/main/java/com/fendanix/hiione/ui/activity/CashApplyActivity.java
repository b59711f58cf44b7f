/*
 * Runs the withdrawal form: it reads a PayAccountInfoModel from the launching intent, lists its
 * bound payout accounts, lets the user pick an amount from a bottom wheel popup, and posts the
 * withdrawal to the server. The model is the shared state. The picker writes the chosen amount
 * into canGetMoney, submitWithdraw validates it against totalAmount, and a successful reply
 * deducts it and resets the form. The screen registers on RxBus only when the model is present.
 * Through the bus it receives newly bound accounts and announces the updated balance to other
 * listeners.
 */
package com.fendanix.hiione.ui.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aigestudio.wheelpicker.WheelPicker;
import com.fendanix.devlib.callback.LzyResponse;
import com.fendanix.devlib.callback.SimpleResponse;
import com.fendanix.devlib.okhttp.OkHttpUtils;
import com.fendanix.devlib.okhttp.request.PostRequest;
import com.fendanix.devlib.rxbus.RegisterBus;
import com.fendanix.devlib.rxbus.RxBus;
import com.fendanix.hiione.R;
import com.fendanix.hiione.ui.adapter.PayaccountsAdapter;
import com.fendanix.hiione.ui.base.BaseActivity;
import com.fendanix.hiione.ui.event.BindPaySuccessEvent;
import com.fendanix.hiione.ui.event.WithDrawCashEvent;
import com.fendanix.hiione.ui.listener.NodoubleClickListener;
import com.fendanix.hiione.ui.model.PayAccountInfoModel;
import com.fendanix.hiione.ui.model.VUserAccountPayinfo;
import com.fendanix.hiione.ui.network.CommonCallBack;
import com.fendanix.hiione.utils.Log;
import com.fendanix.hiione.utils.ScreenUtils;
import com.fendanix.hiione.utils.ToastUtil;
import com.fendanix.hiione.utils.umeng.UmengUtils;
import com.fendanix.hiione.widgets.NestedListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CashApplyActivity extends BaseActivity {

    /**
     * Used both as the network request tag and as the log tag for picker output.
     */
    private final String logTag = "CashApplyActivity";
    /**
     * Passed to the adapter at construction; refreshData refills the adapter through
     * clearData/addData rather than touching this list directly.
     */
    private List<VUserAccountPayinfo> payInfoList = new ArrayList<>();
    @BindView(R.id.accountListlv)
    NestedListView listView;
    @BindView(R.id.addTv)
    TextView addTv;
    @BindView(R.id.title_bar_back)
    Button titleBarBack;
    @BindView(R.id.title_bar_title)
    TextView titleBarTitle;
    @BindView(R.id.title_bar_menu)
    Button titleBarMenu;
    @BindView(R.id.cash_get_text)
    TextView cashGetText;
    @BindView(R.id.sel_money_ll)
    LinearLayout selMoneyLl;
    /**
     * Always the first account in the model's list after a refresh; while it stays null,
     * submitWithdraw refuses to send.
     */
    private VUserAccountPayinfo selectedPayInfo;
    /**
     * Created lazily on the first picker open and reused afterwards, so its content view and
     * listeners are re-wired on every open.
     */
    private PopupWindow popupWindow = null;
    /**
     * Text of the confirmed wheel entry with the unit character stripped, ready for
     * Integer.parseInt.
     */
    private String selectedAmount = "";
    private PayaccountsAdapter adapter;
    /**
     * canGetMoney holds the picked amount, and 0 means no amount is chosen yet; totalAmount is the
     * balance checked against and reduced on success.
     */
    private PayAccountInfoModel payAccountInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_apply);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The key must match the one the launching screen used when it put the parcelable.
            payAccountInfo = bundle.getParcelable("extra_cash_data_key");
        }
        // Without the model nothing on this screen can work, so it closes at once and never
        // registers on the bus.
        if (payAccountInfo == null) {
            finish();
        } else {
            initViews();
            // Registration comes after initViews because the bus handler calls refreshData, which
            // needs the adapter to exist.
            RxBus.getInstance().register(CashApplyActivity.this);
        }

    }

    private void initViews() {
        adapter = new PayaccountsAdapter(CashApplyActivity.this, payInfoList);
        listView.setAdapter(adapter);
        titleBarTitle.setText(getString(R.string.Submit_application));
        titleBarMenu.setText(getString(R.string.withdraw_cash));
        titleBarMenu.setVisibility(View.VISIBLE);
        selMoneyLl.setOnClickListener(new NodoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showAmountPicker();
            }
        });
        titleBarMenu.setOnClickListener(new NodoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
                UmengUtils.onEvent(activity, UmengUtils.cashDrawClick); // 提现界面 提现按钮事件点击 统计
                submitWithdraw();
            }
        });

        refreshData();
    }

    /**
     * Puts the form back to its "nothing picked" state and reloads the account list from the
     * model. When the list is empty or null, selectedPayInfo and addTv keep whatever state they
     * had before.
     */
    private void refreshData() {
        if (payAccountInfo != null) {
            // Clearing the amount forces a new pick before the next submit, for example after a
            // successful withdrawal.
            payAccountInfo.setCanGetMoney(0);
            adapter.clearData();
            adapter.addData(payAccountInfo.getvPayinfoList());
            cashGetText.setText(null);
            cashGetText.getPaint().setFakeBoldText(false);
            // Returns the amount text to the smaller, non-bold hint style; the picker's confirm
            // switches it to bold at the 26f size.
            cashGetText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_font_20f));
            cashGetText.setHint(getString(R.string.cash_get_txt));
            if (payAccountInfo.getvPayinfoList() != null && payAccountInfo.getvPayinfoList().size() != 0) {
                // Once any account exists, the add-account entry is hidden. Only one account is
                // ever used: the first in the list.
                selectedPayInfo = payAccountInfo.getvPayinfoList().get(0);
                addTv.setVisibility(View.INVISIBLE);
            }
        }
    }


    // 提现申请
    private void submitWithdraw() {
        // The checks run in order: account, then non-zero amount, then amount not above the
        // balance. For example, with total 50 and a pick of 100 the third message is shown.
        if (selectedPayInfo == null) {
            ToastUtil.showToast(activity, "请添加支付宝账号");
        } else if (payAccountInfo.getCanGetMoney() == 0) {
            ToastUtil.showToast(activity, "请选择提现金额");
        } else if (payAccountInfo.getCanGetMoney() > payAccountInfo.getTotalAmount()) {
            ToastUtil.showToast(activity, "提现金额超出了总金额");
        } else {
            // The amount is sent as a plain integer string, together with the selected account's
            // type, account and name.
            PostRequest request = OkHttpUtils.post("http://message.service.example/secret/withdrawalAmount")
                    .tag(logTag)
                    .params("amount", String.valueOf(payAccountInfo.getCanGetMoney()))
                    .params("payType", selectedPayInfo.getPayType())
                    .params("payAccount", selectedPayInfo.getPayAccount())
                    .params("payName", selectedPayInfo.getPayName());

            request.execute(new CommonCallBack() {
                @Override
                public void onSuccess(Object o, Call call, Response response) {
                    // The callback is used without a type argument, so the result arrives as
                    // Object and is cast to the response wrapper.
                    handleResponse((LzyResponse<SimpleResponse>) o, call, response);
                }

                public void handleResponse(LzyResponse<SimpleResponse> response, Call call, Response httpResponse) {
                    // A code of 0 is the only value treated as success; any other code shows the
                    // server's message with an error icon.
                    if (response.code == 0) {
                        showPromptDialog(getString(R.string.dialog_cashget_tint), 0);
                        // This deduction must happen before refreshData, which zeroes canGetMoney.
                        // For example, total 200 and amount 50 leave 150.
                        payAccountInfo.setTotalAmount(payAccountInfo.getTotalAmount() - payAccountInfo.getCanGetMoney());
                        // Sends the updated model so other bus listeners see the new balance.
                        RxBus.getInstance().send(new WithDrawCashEvent(payAccountInfo));
                        refreshData();

                    } else {
                        showPromptDialog(response.message, R.drawable.err_icon);
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    // This handles transport or parse failures, as opposed to a non-zero server
                    // code, and shows a generic failure text.
                    showPromptDialog(getString(R.string.request_fail_tint), R.drawable.err_icon);
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate; that register is skipped when the screen finished
        // early for lack of data.
        RxBus.getInstance().unRegister(CashApplyActivity.this);
    }

    /**
     * Builds or reuses the bottom popup. The wheel data and all listeners are set again on each
     * call, so a reused view always reflects the current string array.
     */
    private void showAmountPicker() {
        View bottomView;
        if (popupWindow != null) {
            bottomView = popupWindow.getContentView();
        } else {
            bottomView = LayoutInflater.from(this).inflate(R.layout.ui_with_drawals, null, false);
        }

        final WheelPicker wheelPicker = bottomView.findViewById(R.id.view_wheelpicker);
        Button finishBtn = bottomView.findViewById(R.id.btn_finish);
        Button cancelBtn = bottomView.findViewById(R.id.btn_cancel);
        // Entries come from the price_choose_values array and carry a unit character that the
        // confirm handler removes.
        wheelPicker.setData(Arrays.asList(getResources().getStringArray(R.array.price_choose_values)));
        wheelPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Tracks scrolling only; the confirm handler reads the current position again and
                // overwrites this value.
                selectedAmount = String.valueOf(data);
            }
        });
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.log(logTag, "sel position:" + wheelPicker.getCurrentItemPosition());
                int position = wheelPicker.getCurrentItemPosition();
                // Reading the current position means confirming without scrolling takes whichever
                // entry is centred, initially the first.
                selectedAmount = (String) wheelPicker.getData().get(position);
                if (!TextUtils.isEmpty(selectedAmount)) {
                    // Strips the unit so the text parses; for example, an entry "50元" becomes
                    // "50".
                    selectedAmount = selectedAmount.replace("元", "");
                }
                cashGetText.setText(selectedAmount);
                cashGetText.getPaint().setFakeBoldText(true);
                cashGetText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_font_26f));
                // The amount is stored as a whole number; this is the value submitWithdraw later
                // sends and checks.
                payAccountInfo.setCanGetMoney(Integer.parseInt(selectedAmount));
                dismissPopup();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });
        if (popupWindow == null) {
            // The popup is full width and 220dp tall, and it is focusable so the buttons get
            // input.
            popupWindow = new PopupWindow(bottomView, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(220), true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.popuStyle);
            // An outside-touchable PopupWindow only dismisses on outside taps when it has a
            // background drawable, hence the empty BitmapDrawable.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            // On reuse, the size is reapplied to the existing window instead of building a new
            // one.
            popupWindow.update(bottomView, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(220));
        }
        if (popupWindow != null && !popupWindow.isShowing()) {
            // The popup is shown at the bottom of the window that holds the bottom_dialog view,
            // and only if it isn't already visible, so repeated opens don't stack.
            popupWindow.showAtLocation((View) findViewById(R.id.bottom_dialog), Gravity.BOTTOM, 0, 0);
        }
    }


    /**
     * This does nothing when the popup was never created or is already hidden.
     */
    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }


    /**
     * Bus handler for a newly bound account. It appends the account, creating the list if the
     * model has none, then refreshes so the first account becomes the selection. The refresh also
     * clears any picked amount.
     */
    @RegisterBus
    public void onBindPaySuccessEvent(BindPaySuccessEvent bindPaySuccessEvent) {
        if (bindPaySuccessEvent.payInfo != null) {
            if (payAccountInfo.getvPayinfoList() == null) {
                ArrayList<VUserAccountPayinfo> infos = new ArrayList<>();
                payAccountInfo.setvPayinfoList(infos);
            }
            payAccountInfo.getvPayinfoList().add(bindPaySuccessEvent.payInfo);

            refreshData();
            showPromptDialog("绑定成功", 0);
        }
    }


    /**
     * ButterKnife routes both ids here; the amount area and the menu button use their own
     * listeners set in initViews.
     */
    @OnClick({R.id.title_bar_back, R.id.addTv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_back:
                finish();
                break;
            case R.id.addTv:
                openActivity(BindAlipayDialog.class);
                break;
        }
    }
}
