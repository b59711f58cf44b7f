/*
 * Tests BindAlipayDialog, an activity, against a MockWebServer fed queued JSON answers, whose
 * requests are read back in order with takeRequest. Validation tests fill the four fields, tap a
 * button, then check the toast and that no request was sent. The full test also runs
 * MyCashInActivity and CashApplyActivity to show that a successful bind reaches them through an
 * RxBus event and a reload. The helpers form, text, toast and Bus come from CashTest.
 */
package com.fendanix.hiione;

import static com.fendanix.hiione.CashTest.form;
import static com.fendanix.hiione.CashTest.text;
import static com.fendanix.hiione.CashTest.toast;
import static com.fendanix.hiione.TestServer.idleUntil;
import static com.fendanix.hiione.TestServer.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.widget.ListView;
import android.widget.TextView;

import com.fendanix.devlib.rxbus.RxBus;
import com.fendanix.hiione.ui.activity.BindAlipayDialog;
import com.fendanix.hiione.ui.activity.CashApplyActivity;
import com.fendanix.hiione.ui.activity.MyCashInActivity;
import com.fendanix.hiione.ui.event.BindPaySuccessEvent;
import com.fendanix.hiione.ui.model.VUserAccountPayinfo;
import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 20: BindAlipayDialog. */
@RunWith(RobolectricTestRunner.class)
public class BindAlipayTest {

    private MockWebServer server;
    private ActivityController<BindAlipayDialog> controller;
    private final CashTest.Bus bus = new CashTest.Bus();

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(true);
    }

    @After
    public void tearDown() throws Exception {
        RxBus.getInstance().unRegister(bus);
        // controller is set only by open, so every test must call open or tearDown throws.
        controller.pause().stop().destroy(); // stops the countdown thread
        server.shutdown();
    }

    private BindAlipayDialog open(Intent intent) {
        controller = Robolectric.buildActivity(BindAlipayDialog.class, intent).setup();
        return controller.get();
    }

    private void fill(BindAlipayDialog a, String name, String account, String phone, String code) {
        ((TextView) a.findViewById(R.id.et_username)).setText(name);
        ((TextView) a.findViewById(R.id.et_account_alipay)).setText(account);
        ((TextView) a.findViewById(R.id.et_telno)).setText(phone);
        ((TextView) a.findViewById(R.id.et_vrify_code)).setText(code);
    }

    private void tap(BindAlipayDialog a, int id) throws Exception {
        a.findViewById(id).performClick();
        idleUntil(() -> true);
    }

    /** The intent that 我的现金's 提现申请 starts, through a Parcel as the system hands it on. */
    private static Intent withdrawIntent(MyCashInActivity cash) {
        cash.findViewById(R.id.with_draw_layout).performClick();
        // Writing the started intent to a Parcel and reading it back from position 0 gives a
        // separate Intent with unparceled extras, as a receiving activity gets; without
        // setDataPosition(0), the read would start at the end.
        Parcel p = Parcel.obtain();
        shadowOf(cash).getNextStartedActivity().writeToParcel(p, 0);
        p.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(p);
    }

    @Test
    public void codeThenSubmitBindsTheAccountAndCloses() throws Exception {
        // The answer for MyCashInActivity's load during setup; 25.5 is shown as "25.50".
        server.enqueue(json("{\"code\":0,\"data\":{\"totalAmount\":25.5,\"vPayinfoList\":[]}}"));
        ActivityController<MyCashInActivity> cash = Robolectric.buildActivity(MyCashInActivity.class).setup();
        // Taking this first request keeps the next takeRequest on the code request.
        server.takeRequest();
        idleUntil(() -> text(cash.get(), R.id.money_value_txt).equals("25.50"));
        ActivityController<CashApplyActivity> apply = Robolectric.buildActivity(CashApplyActivity.class,
                withdrawIntent(cash.get())).setup();
        BindAlipayDialog a = open(new Intent());
        fill(a, "张三", "zs@example.com", "13800138000", "");
        server.enqueue(json("{\"code\":0,\"message\":\"发送成功\",\"data\":null}"));
        tap(a, R.id.btn_vrify_code);
        // Valid input starts the 60-second countdown on the button right away.
        assertEquals("60 S", text(a, R.id.btn_vrify_code));
        RecordedRequest code = server.takeRequest();
        assertEquals("/secret/sendPhoneAuthCode phone=13800138000", code.getPath() + " " + code.getBody().readUtf8());

        ((TextView) a.findViewById(R.id.et_vrify_code)).setText("1234");
        // Two answers are queued: the bind result, then the account that MyCashInActivity reloads
        // after the bind.
        server.enqueue(json("{\"code\":0,\"message\":\"绑定成功\",\"data\":{\"payName\":\"张三\","
                + "\"payAccount\":\"zs@example.com\",\"phone\":\"13800138000\",\"payType\":\"支付宝\"}}"));
        server.enqueue(json("{\"code\":0,\"data\":" + CashTest.ACCOUNT + "}"));
        // Registering just before submit makes events.get(0) the bind's event.
        RxBus.getInstance().register(bus);
        tap(a, R.id.btn_submit);
        idleUntil(a::isFinishing);
        RecordedRequest bind = server.takeRequest();
        assertEquals("/secret/addUserAccountInfo", bind.getPath());
        Map<String, String> sent = form(bind);
        // The code typed after the countdown started is sent as authCode, next to the three filled
        // fields.
        assertEquals("13800138000|1234|zs@example.com|张三",
                sent.get("phone") + "|" + sent.get("authCode") + "|" + sent.get("payAccount") + "|" + sent.get("payName"));
        assertEquals("zs@example.com", ((BindPaySuccessEvent) bus.events.get(0)).payInfo.getPayAccount());

        // 我的现金 loads its account info again: back there and 提现申请 again lists the bound account once
        assertEquals("/secret/findUserAccountInfo", server.takeRequest(10, TimeUnit.SECONDS).getPath());
        idleUntil(() -> text(cash.get(), R.id.my_telphone_txt).equals("13800138000"));
        apply.pause().stop().destroy();
        apply = Robolectric.buildActivity(CashApplyActivity.class, withdrawIntent(cash.get())).setup();
        assertEquals(1, ((ListView) apply.get().findViewById(R.id.accountListlv)).getAdapter().getCount());
        apply.pause().stop().destroy();
        cash.pause().stop().destroy();
    }

    @Test
    public void codeButtonChecksPhoneThenNameAndAccount() throws Exception {
        BindAlipayDialog a = open(new Intent());
        // The phone is checked first, empty and then a 10-digit number, and only then a missing
        // name.
        fill(a, "张三", "zs@example.com", "", "");
        tap(a, R.id.btn_vrify_code);
        toast("请输入手机号码");
        fill(a, "张三", "zs@example.com", "1380013800", "");
        tap(a, R.id.btn_vrify_code);
        toast("请输入合法的手机号码");
        fill(a, "", "zs@example.com", "13800138000", "");
        tap(a, R.id.btn_vrify_code);
        toast("请完善账号信息");
        // Failed checks leave the button text as it was and start no countdown.
        assertEquals(a.getString(R.string.get_code), text(a, R.id.btn_vrify_code));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void prefilledAccountLocksThePhoneAndSubmitChecksFields() throws Exception {
        VUserAccountPayinfo info = new Gson().fromJson("{\"payName\":\"张三\",\"payAccount\":\"zs@example.com\","
                + "\"phone\":\"13800138000\"}", VUserAccountPayinfo.class);
        // A pay account extra fills the three fields and disables the phone field.
        BindAlipayDialog a = open(new Intent().putExtra("extra_pay_account_key", (android.os.Parcelable) info));
        assertEquals("张三|zs@example.com|13800138000", text(a, R.id.et_username) + "|"
                + text(a, R.id.et_account_alipay) + "|" + text(a, R.id.et_telno));
        assertFalse(a.findViewById(R.id.et_telno).isEnabled());
        // With no code typed, the submit check fails first.
        tap(a, R.id.btn_submit);
        toast("请完善账号信息");
        fill(a, "张三", "zs@example.com", "1380013800", "1234");
        tap(a, R.id.btn_submit);
        // Submit's phone check has its own message, "手机号码不合法", distinct from the code button's.
        toast("手机号码不合法");
        assertEquals(0, server.getRequestCount());
        fill(a, "张三", "zs@example.com", "13800138000", "1234");
        server.enqueue(json("{\"code\":2,\"message\":\"验证码错误或已过期\",\"data\":null}"));
        tap(a, R.id.btn_submit);
        toast("验证码错误或已过期");
        // The code 2 answer is shown as a toast, and the dialog stays open after its one request.
        assertEquals(1, server.getRequestCount());
        assertFalse(a.isFinishing());
    }
}
